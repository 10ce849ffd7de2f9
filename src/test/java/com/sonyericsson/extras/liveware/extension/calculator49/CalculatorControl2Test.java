/*
 * Drives the 220x176 calculator control through the simulated watch, pressing keys by screen
 * coordinates and checking the control's display string, memory, keypad mode and requested
 * vibrations. Taps enter digits and holds enter operators, memory and function keys, while swipes
 * clear, delete or switch keypads.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 220x176 keypad: columns at x 30, 80, 140, 190 and rows at y 40, 100, 150. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorControl2Test {
	final Watch watch = new Watch(220, 176).start();
	/**
	 * The service makes its control only on the START intent, so this cast needs start() to have
	 * run; a 220x176 display yields CalculatorControl2.
	 */
	final CalculatorControl2 control = (CalculatorControl2) watch.service.controller;

	@Test
	public void digitsOperatorsAndEquals() {
		watch.tap(30, 40); // 7
		watch.hold(30, 150); // +
		watch.tap(80, 40); // 8
		watch.tap(190, 150); // =
		assertEquals("15", control.display);
		watch.hold(140, 150); // *
		watch.tap(80, 150); // 2
		watch.hold(80, 150); // - evaluates the pending operation first
		assertEquals("30-", control.display);
	}

	@Test
	public void memoryKeysVibrate() {
		watch.tap(80, 100); // 5
		watch.hold(80, 40); // M+
		watch.hold(80, 40);
		watch.hold(140, 40); // M-
		watch.swipe(0);
		watch.hold(190, 40); // MR
		assertEquals("5", control.display);
		watch.hold(30, 40); // MC
		// Memory traced: 5 added twice is 10, minus 5 leaves 5, which MR shows after the up swipe
		// cleared the display; MC then sets it to zero.
		assertEquals(0.0, control.memory, 0);
		assertEquals(5, watch.vibrations.size());
		// Each of the five memory holds vibrates once; the fifth, from MC, asks for 150 ms on, 0
		// ms off and 1 repeat.
		assertArrayEquals(new int[] {150, 0, 1}, watch.vibrations.get(4));
	}

	@Test
	public void memoryRefusesAnExpression() {
		control.display = "5+3";
		watch.hold(80, 40);
		watch.hold(140, 40);
		watch.swipe(0);
		watch.hold(80, 150); // -
		watch.tap(80, 100); // 5
		watch.swipe(1); // a lone sign is no number
		watch.hold(80, 40);
		watch.hold(140, 40);
		watch.swipe(0);
		control.display = "2E"; // nor is an exponent form cut by deletes
		watch.hold(80, 40);
		watch.hold(140, 40);
		assertEquals(0.0, control.memory, 0);
		// Refused memory keys leave memory unchanged and ask for no vibration.
		assertTrue(watch.vibrations.isEmpty());
	}

	@Test
	public void scientificKeypad() {
		watch.tap(30, 150); // 1
		watch.tap(190, 40); // 0
		watch.swipe(2);
		watch.tap(80, 100); // log10
		assertEquals("1", control.display);
		watch.hold(190, 40); // atan, from the rightmost column too
		// atan(1) in radians is π/4, and the display holds Java's full double string for it.
		assertEquals(String.valueOf(Math.PI / 4), control.display);
		watch.tap(80, 150); // e
		assertEquals(String.valueOf(Math.E), control.display);
	}

	@Test
	public void swipesClearDeleteAndSwitchKeypad() {
		watch.tap(30, 150);
		watch.tap(80, 150);
		watch.swipe(1);
		assertEquals("1", control.display);
		watch.swipe(0);
		assertEquals("", control.display);
		watch.tap(80, 100);
		watch.hold(30, 150);
		watch.tap(190, 40);
		watch.swipe(1);
		watch.hold(140, 150); // the operator left by the delete refuses another
		assertEquals("5+", control.display);
		watch.swipe(3);
		assertFalse(control.standardMode);
		watch.swipe(2);
		assertTrue(control.standardMode);
	}

	private void enter(final String expression, final int x, final int y) {
		control.display = expression;
		// Cleared so the held key is taken as following an operand; otherwise the flag left by the
		// previous key could refuse the operator.
		control.operatorJustEntered = false;
		watch.hold(x, y);
	}

	@Test
	public void evaluation() {
		enter("50+10", 190, 100); // percentage of the left operand
		assertEquals("55", control.display);
		enter("-1/7E20", 30, 150); // past 21 digits: exponent form
		// -1/7E20 is about -1.43E-21, too long as a plain decimal, so the result comes back in
		// exponent form before + is appended.
		assertEquals("-1.428571428571428E-21+", control.display);
		enter("1.0E-5-1", 30, 150); // the exponent's E- is no operator
		assertEquals("-0.99999+", control.display);
		enter("2E-2", 30, 150);
		// With no operator outside the exponent, nothing is evaluated and + is only appended.
		assertEquals("2E-2+", control.display);
		control.display = "5*";
		watch.tap(190, 150); // =
		assertEquals("Error", control.display);
		watch.tap(30, 40); // the next tap clears it
		assertEquals("7", control.display);
	}

	@Test
	@Config(qualifiers = "de")
	public void exponentFormIsReadBackWhereTheLocaleWritesADecimalComma() {
		enter("-1/7E20", 30, 150);
		watch.tap(30, 150); // 1
		watch.tap(190, 150); // =
		// Under a German locale, the earlier exponent-form result plus 1 still evaluates to 1, so
		// that string is parsed back despite the decimal comma.
		assertEquals("1", control.display);
	}
}
