/*
 * Drives the 128x128 calculator control through the simulated watch and checks its expression
 * string. On this keypad a key does one thing when tapped and another when held, such as 1 and 0,
 * 2 and the point, or 3 and =. A left swipe reaches the scientific keys.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 128x128 keypad: columns at x 20, 60, 100 and rows at y 30, 70, 110. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorControlTest {
	final Watch watch = new Watch(128, 128).start();
	/**
	 * The 128x128 display makes the service pick CalculatorControl.
	 */
	final CalculatorControl control = (CalculatorControl) watch.service.controller;

	@Test
	public void tapEntersDigitsAndHoldEntersOperators() {
		watch.tap(20, 30); // 7
		watch.hold(20, 70); // +
		watch.tap(60, 30); // 8
		watch.hold(100, 110); // =
		assertEquals("15", control.expression);
		watch.hold(100, 70); // *
		watch.tap(60, 110); // 2
		watch.hold(20, 110); // 0
		watch.hold(100, 110);
		// 15 * 20 gives 300, where the 0 comes from a hold on the 1 key.
		assertEquals("300", control.expression);
	}

	@Test
	public void scientificKeypad() {
		watch.tap(20, 70); // 4
		watch.swipe(2);
		watch.tap(20, 70); // log2
		assertEquals("2", control.expression);
		watch.hold(100, 110); // %
		// log2 of 4 is 2, and % with no operator divides it by 100.
		assertEquals("0.02", control.expression);
		watch.tap(20, 110); // pi
		// π shows trimmed to 15 significant digits, not as Java's full double string.
		assertEquals("3.14159265358979", control.expression);
	}

	@Test
	public void swipesClearDeleteAndSwitchKeypad() {
		watch.tap(20, 110);
		watch.tap(60, 110);
		watch.swipe(1);
		assertEquals("1", control.expression);
		watch.swipe(0);
		assertEquals("", control.expression);
		watch.tap(60, 70);
		watch.hold(20, 70);
		watch.tap(100, 110);
		watch.swipe(1);
		watch.hold(100, 70); // the operator left by the delete refuses another
		assertEquals("5+", control.expression);
		watch.swipe(3);
		assertFalse(control.useFullLayout);
		watch.swipe(2);
		assertTrue(control.useFullLayout);
	}

	private void enter(final String expression, final int holdX, final int holdY) {
		control.expression = expression;
		control.justEnteredOperator = false;
		watch.hold(holdX, holdY);
	}

	@Test
	public void evaluation() {
		enter("2+3", 100, 70); // one pending operation: * evaluates it first
		assertEquals("5*", control.expression);
		enter("1.0E-5+1", 100, 110); // the exponent's E- is no operator
		assertEquals("1.00001", control.expression);
		enter("0.1+0.2", 100, 110);
		watch.hold(20, 70); // nor is the E- of a short exponent form
		// 0.1+0.2 is 0.30000000000000004 as a double, past 16 digits, so = leaves 3E-1, and + then
		// finds no pending operator to evaluate.
		assertEquals("3E-1+", control.expression);
		enter("1/2", 100, 110);
		assertEquals("0.5", control.expression);
		enter("2^60", 100, 110); // past 16 digits: exponent form
		// 2^60 is 1152921504606846976, nineteen digits, so it switches to exponent form with ten
		// decimals.
		assertEquals("1.1529215046E18", control.expression);
		watch.swipe(2);
		enter("50+10", 100, 110); // percentage of the left operand
		assertEquals("55", control.expression);
		enter("50", 100, 110); // percentage alone
		assertEquals("0.5", control.expression);
	}

	@Test
	public void errorsAreClearedByTheNextTapOrBackspace() {
		enter("5+", 100, 110);
		assertEquals("Error", control.expression);
		watch.tap(20, 30);
		assertEquals("7", control.expression);
		enter("7/0", 100, 110);
		assertEquals("Infinity", control.expression);
		watch.swipe(1);
		// Dividing by zero gives Java's Infinity, and 0/0 gives NaN, rather than Error; a single
		// delete swipe removes the whole word.
		assertEquals("", control.expression);
		enter("0/0", 100, 110);
		assertEquals("NaN", control.expression);
		watch.tap(60, 30);
		assertEquals("8", control.expression);
	}

	@Test
	public void decimalPointOncePerOperand() {
		watch.hold(60, 110);
		// A point on an empty expression gets a leading zero.
		assertEquals("0.", control.expression);
		watch.tap(20, 110);
		watch.hold(60, 110); // a second point in one operand is refused
		assertEquals("0.1", control.expression);
		watch.tap(60, 110);
		watch.hold(20, 70);
		watch.tap(100, 110);
		watch.hold(60, 110); // the next operand takes one
		assertEquals("0.12+3.", control.expression);
	}
}
