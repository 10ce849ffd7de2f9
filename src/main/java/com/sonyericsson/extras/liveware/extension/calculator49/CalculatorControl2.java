package com.sonyericsson.extras.liveware.extension.calculator49;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Calculator control for a 220×176 layout. Touches are mapped to keys by fixed row and column
 * limits, and the expression is kept as the text in display.
 */
public class CalculatorControl2 extends com.sonyericsson.extras.liveware.extension.util.a.a {
	static final List<String> OPERATORS = Arrays.asList("/", "^", "+", "-", "*");
	static final List<String> FUNCTION_CODES = Arrays.asList("v", "S", "C", "T", "s", "c", "t", "b", "d", "L");
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	/**
	 * The whole expression, such as "12+3". It is also the result after evaluate(), or one of
	 * "Error", "Infinity", "-Infinity" or "NaN".
	 */
	String display = "";
	/**
	 * Symbol chosen by the current event. It is appended to display only after evaluate() has run,
	 * so "2+3" followed by "*" becomes "5*".
	 */
	String pendingSymbol = "";
	Double memory = 0.0;

	int normalLayoutRes;
	int extendedLayoutRes;
	int layoutHeight;
	int layoutWidth;
	private Bitmap bitmap;
	private Bitmap textBitmap;
	Canvas canvas;
	Canvas textCanvas;

	int textBandHeight;
	Paint paint;
	Typeface typeface;
	int feedbackDuration;
	int textSize;
	int maxDigits;
	String decimalFormatPattern;
	int column1Limit, row1Limit;
	int column2Limit, row2Limit;
	int column3Limit;

	/**
	 * True for event 0 and false for event 1. Event 2 leaves it unchanged, so the key-up is
	 * handled with the mode of the press before it.
	 */
	Boolean shortPress = false;
	Boolean keyHeld = false;
	/**
	 * Also set after a decimal point that is added. It blocks a further operator, or a point other
	 * than the "0." after an operator, until a digit is entered.
	 */
	Boolean operatorJustEntered = false;
	Boolean standardMode = true;

	String firstOperandText, secondOperandText, operator;
	Double firstOperand, secondOperand, result;

	public CalculatorControl2(final Context context, final String hostAppPackageName) {
		super(context, hostAppPackageName);
		layoutWidth = 220;
		layoutHeight = 176;
		textBandHeight = 20;
		feedbackDuration = 150;
		// The limits are 55, 72, 110, 125 and 165. A touch past 165 falls in the rightmost column,
		// and rows at or past 125 are the bottom row.
		column1Limit = 110 / 2;
		row1Limit = 144 / 2;
		column2Limit = 220 / 2;
		row2Limit = 250 / 2;
		column3Limit = 330 / 2;

	}

	private void renderExpression(final String text) {
		// A new bitmap is made on every call, so a layout switch always redraws the full layout.
		bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, bitmapConfig);
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

		final LinearLayout container = new LinearLayout(H);
		container.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, layoutHeight));

		LinearLayout root;
		if(standardMode) {
			root = (LinearLayout)LinearLayout.inflate(H, normalLayoutRes, container);
		} else {
			root = (LinearLayout)LinearLayout.inflate(H, extendedLayoutRes, container);
		}

		// Laying out at the control size puts the inflated view at (0,0) before it is drawn.
		root.measure(layoutWidth, layoutHeight);
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

		canvas = new Canvas(bitmap);
		root.draw(canvas);

		a(bitmap);
		// The display band is rendered after the layout image, so it is sent after it.
		renderDisplay(text);
	}

	private void renderDisplay(final String text) {
		// The band bitmap and its canvas are created together once and reused. textCanvas is only
		// valid once textBitmap exists.
		if(textBitmap == null) {
			textBitmap = Bitmap.createBitmap(layoutWidth, textBandHeight, bitmapConfig);
			textBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			textCanvas = new Canvas(textBitmap);
		}

		if(paint == null) {
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.RIGHT);
		}

		// Size and typeface are set on every call because configureLayouts() can change them. The
		// typeface may be null if the font failed to load.
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);

		// Clear the bitmap to black
		textCanvas.drawARGB(255, 0, 0, 0);
		// Only the last maxDigits characters are shown, right-aligned at x = layoutWidth on
		// baseline textBandHeight-1.
		textCanvas.drawText(text.substring(Math.max(0, text.length()-maxDigits)), layoutWidth, textBandHeight-1, paint);

		a(textBitmap, 0, 0);
	}

	private void evaluate() {
		int operatorPosition, splitStart;
		boolean percentageMode = false;
		// One character cannot hold both an operator and an operand.
		if(display.length() < 2) return;
		try {
			// Check for a function code at start of display
			if(FUNCTION_CODES.contains(display.substring(0, 1))) {
				operatorPosition = 0;
			} else {

				// Flag percentage mode, and ignore initial "%" if present, since it is artificially added anyway
				if(display.startsWith("%")) {
					percentageMode = true;
					display = display.substring(1);
				}

				// Find location of operator in expression
				operatorPosition = -1;
				String operator;
				for(final Iterator<String> it = OPERATORS.iterator(); it.hasNext();) {
					operator = it.next();
					splitStart = display.lastIndexOf(operator);

					// Special case to allow for exponents like 1.6E-19, handled by not splitting at '-' when preceded by 'E'
					if(splitStart > 1 && operator.equals("-") && display.substring(splitStart - 1, splitStart).equals("E")) splitStart = display.substring(0, splitStart).lastIndexOf(operator);
					// The rightmost operator wins, so the order of OPERATORS does not matter here.
					operatorPosition = Math.max(splitStart, operatorPosition);
				}
			}

			// An operator is required unless in percentage mode
			if(!(operatorPosition > -1 || percentageMode)) return;

			// Categorise operators and set first and second operand accordingly
			if((operatorPosition == -1) && percentageMode) {
				// A lone percentage refers to the preceding operand
				operator = "%";
				// A lone percentage is not scaled by a first operand. For "%50", second is 50 and
				// the result is 0.5.
				percentageMode = false;
			} else {
				// Set operator and operand(s) accordingly
				operator = display.substring(operatorPosition, operatorPosition + 1);

				// Deal with cases in which operator expected at start and was missing or unidentified
				if((operatorPosition == 0) && !FUNCTION_CODES.contains(operator)) {
					// A leading "-" is a sign, not an operator. "-5" is left as it is, while
					// "-5-3" splits at index 2.
					return;
				}

				// Set first operand unless function
				if(!FUNCTION_CODES.contains(operator)) {
					firstOperandText = display.substring(0, operatorPosition);
					firstOperand = Double.valueOf(firstOperandText);
				}
			}
			secondOperandText = display.substring(operatorPosition + 1);
			secondOperand = Double.valueOf(secondOperandText);

			if(percentageMode) {
				// Calculate the second operand as percentage of the first
				secondOperand = (firstOperand * secondOperand) / 100;
			}

			// Perform the calculation
			result = 0.0D;

			// Square root and binary operators
			if(operator.equals("v")) result = Math.sqrt(secondOperand);
			else if(operator.equals("/")) result = firstOperand / secondOperand;
			else if(operator.equals("^")) result = Math.pow(firstOperand, secondOperand);
			else if(operator.equals("+")) result = firstOperand + secondOperand;
			else if(operator.equals("-")) result = firstOperand - secondOperand;
			else if(operator.equals("*")) result = firstOperand * secondOperand;

			// Functions
			else if(operator.equals("S")) result = Math.sin(PrefActivity.useRadians ? secondOperand : Math.toRadians(secondOperand));
			else if(operator.equals("s")) result = PrefActivity.useRadians ? Math.asin(secondOperand) : Math.toDegrees(Math.asin(secondOperand));
			else if(operator.equals("C")) result = Math.cos(PrefActivity.useRadians ? secondOperand : Math.toRadians(secondOperand));
			else if(operator.equals("c")) result = PrefActivity.useRadians ? Math.acos(secondOperand) : Math.toDegrees(Math.acos(secondOperand));
			else if(operator.equals("T")) result = Math.tan(PrefActivity.useRadians ? secondOperand : Math.toRadians(secondOperand));
			else if(operator.equals("t")) result = PrefActivity.useRadians ? Math.atan(secondOperand) : Math.toDegrees(Math.atan(secondOperand));
			else if(operator.equals("b")) result = Math.log(secondOperand) / Math.log(2);
			else if(operator.equals("d")) result = Math.log10(secondOperand);
			else if(operator.equals("L")) result = Math.log(secondOperand);
			else if(operator.equals("%")) result = secondOperand / 100;

			// Division by zero or sqrt of a negative gives "Infinity" or "NaN" here rather than an
			// exception. Input handlers clear these before the next key.
			display = String.valueOf(result);
			int resultLength = display.length();

			// Omit trailing .0 and adjust the result length
			if(display.endsWith(".0")) {
				display = display.substring(0, resultLength - 2);
				resultLength = resultLength - 2;
			}

			// Switch to scientific notation when the result is too long to show
			if(resultLength > maxDigits) {
				// A long result such as 1.0E25 is reformatted with the style's pattern.
				display = new DecimalFormat(decimalFormatPattern, new DecimalFormatSymbols(Locale.US)).format(result);
			}
		} catch (Exception e) {
			// A missing operand, as in "5+", makes Double.valueOf throw, which shows "Error".
			display = "Error";
		}
	}

	@Override
	public void a() {
		// Layouts and fonts must be set before rendering, because maxDigits and textSize come from
		// them.
		configureLayouts();
		renderExpression(display);
	}

	@Override
	public void a(final int direction) {
		switch (direction) {
		case 0:
			// Clear the display
			display = "";
			operatorJustEntered = false;
			break;

		case 1:
			// Delete the last character, or clear a single character or an error result
			if(display.length() >= 2 && !display.endsWith("Infinity") && !display.equals("Error") && !display.equals("NaN")) {
				display = display.substring(0, display.length() - 1);
			} else {
				display = "";
			}
			// A trailing operator blocks another one, as when it was entered.
			operatorJustEntered = display.length() > 0 && OPERATORS.contains(display.substring(display.length() - 1));
			break;

			// Switch between the standard and the scientific layout
		case 2:
			standardMode = !standardMode;
			renderExpression(display);
			// renderExpression already redraws the display band, so the shared renderDisplay call
			// below is skipped.
			return;

		case 3:
			standardMode = !standardMode;
			renderExpression(display);
			return;
		}

		// Show the updated display
		renderDisplay(display);
	}

	@Override
	public void c() {
	}

	@Override
	public void d() {
	}

	@Override
	public void a(com.sonyericsson.extras.liveware.extension.util.a.d evt) {
		// Handles an input event on the control

		final int action = evt.a();

		// Ignore events while a long press is held, until it is released
		if(keyHeld && (action != 2)) return;

		pendingSymbol = "";

		if((action == 0) || (action == 1)) {
			// Remember whether this is a plain press or a long press
			shortPress = action == 0;
		}

		// Event 0 only records the mode. The key then acts on event 2, unless event 1 already
		// acted and set keyHeld.
		if((action == 2) || (action == 1)) {

			if(!keyHeld) {
				if(display.endsWith("Infinity") || display.equals("Error") || display.equals("NaN")) {

					// Blank the screen first for "Infinity"
					if(display.equals("Infinity")) {
						renderExpression("");
					}
					display = "";
				}

				int column = evt.b(); // Horizontal position of the event
				int row = evt.c(); // Vertical position of the event
				int workingDisplayLength = display.length();

				if(standardMode) {
					// Standard or extended layout as appropriate
					if(shortPress) {
						// Short press: digits, decimal point and equals
						if(column < column1Limit) { // Leftmost column
							if(row < row1Limit) pendingSymbol = "7"; // 7
							else if(row < row2Limit) pendingSymbol = "4"; // 4
							else pendingSymbol = "1"; // 1

							operatorJustEntered = false;
						} else if(column < column2Limit) { // Middle column
							if(row < row1Limit) pendingSymbol = "8"; // 8
							else if(row < row2Limit) pendingSymbol = "5"; // 5
							else pendingSymbol = "2"; // 2

							operatorJustEntered = false;
						} else if(column < column3Limit) { // Third column
							if(row < row1Limit) pendingSymbol = "9"; // 9
							else if(row < row2Limit) pendingSymbol = "6"; // 6
							else pendingSymbol = "3"; // 3

							operatorJustEntered = false;
						} else {
							// Rightmost column
							if(row < row1Limit) { // 0
								pendingSymbol = "0";
								operatorJustEntered = false;
							} else if(row < row2Limit) { // "."
								if(!operatorJustEntered || (workingDisplayLength > 0 && OPERATORS.contains(display.substring(workingDisplayLength-1)))) {
									if(workingDisplayLength == 0) {
										pendingSymbol = "0.";
									} else {
										final String lastChar = display.substring(workingDisplayLength-1);
										if(OPERATORS.contains(lastChar)) {
											pendingSymbol = "0.";
										} else if(lastChar != ".") {
											int dotPos = display.lastIndexOf(".");
											if(dotPos == 0) {
												pendingSymbol = ".";
											} else {
												// Only allow a new point if an operator follows the last one
												int lastOperatorPos = 0;
												for(final Iterator<String> it = OPERATORS.iterator(); it.hasNext();) {
													lastOperatorPos = Math.max(display.lastIndexOf(it.next()), lastOperatorPos);
													if(lastOperatorPos > dotPos) break;
												}
												if(lastOperatorPos > dotPos) {
													pendingSymbol = ".";
												}
											}
										}
									}
									operatorJustEntered = !pendingSymbol.isEmpty();
								}
							} else { // "="
								evaluate();
								operatorJustEntered = false;
							}
						}
					} else {
						// Long press: memory keys and operators
						if(column < column1Limit) { // Leftmost column
							if(row < row1Limit) { // Memory clear
								memory = 0.0;
								a(feedbackDuration, 0, 1);
							} else if(row < row2Limit) { // "/"
								// Each operator first reduces the pending expression to a single
								// value.
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									pendingSymbol = "/";
									operatorJustEntered = true;
								}
							} else { // "+"
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									pendingSymbol = "+";
									operatorJustEntered = true;
								}
							}
						} else if(column < column2Limit) { // Middle column
							if(row < row1Limit) { // Memory add
								// Only a plain number without an operator can be added to memory
								boolean notPlainNumber = false;
								if(operatorJustEntered || display.isEmpty()) {
									notPlainNumber = true;
								}
								if(!notPlainNumber) {
									for(final Iterator<String> it = OPERATORS.iterator(); it.hasNext();) {
										if(display.lastIndexOf(it.next()) > 0) {
											notPlainNumber = true;
											break;
										}
									}
									if(!notPlainNumber) {
										// Add current operand into memory without clearing the display.
										// What is no number, such as a lone "-" or "2E", is refused.
										try {
											memory = Double.valueOf(display) + memory;
											a(feedbackDuration, 0, 1);
										} catch (NumberFormatException e) {
										}
									}
								}
							} else if(row < row2Limit) { // "v" (sqrt)
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									// Evaluating first and then again with the prefix gives "3+6"
									// → "9" → "v9" → "3".
									display = "v" + display;
									evaluate();
								}
							} else { // "-"
								// Unlike "/" and "+", "-" is allowed on an empty display so it can
								// start a negative number.
								if(!operatorJustEntered) {
									evaluate();
									pendingSymbol = "-";
									operatorJustEntered = true;
								}
							}
						} else if(column < column3Limit) { // Third column
							// This guard keeps an empty display from reaching Double.valueOf in
							// memory subtract.
							if((workingDisplayLength > 0) && (!operatorJustEntered)) {
								if(row < row1Limit) { // Memory subtract
									boolean notPlainNumber = false;
									for(final Iterator<String> it = OPERATORS.iterator(); it.hasNext();) {
										if(display.lastIndexOf(it.next()) > 0) {
											notPlainNumber = true;
											break;
										}
									}
									if(!notPlainNumber) {
										try {
											memory = memory - Double.valueOf(display);
											a(feedbackDuration, 0, 1);
										} catch (NumberFormatException e) {
										}
									}
								} else if(row < row2Limit) { // "^" (power)
									evaluate();
									pendingSymbol = "^";
									operatorJustEntered = true;
								} else { // "*"
									evaluate();
									pendingSymbol = "*";
									operatorJustEntered = true;
								}
							}
						} else {
							// Rightmost column
							if(row < row1Limit) {
								// Memory Recall
								display = memory.toString();
								int resultLength = display.length();

								// Omit trailing .0
								if(display.endsWith(".0")) {
									display = display.substring(0, resultLength - 2);
									resultLength = resultLength - 2;
								}

								if(resultLength > maxDigits) {
									display = new DecimalFormat(decimalFormatPattern, new DecimalFormatSymbols(Locale.US)).format(memory);
								}
								operatorJustEntered = false;
								a(feedbackDuration, 0, 1);
							} else if(row < row2Limit) { // "%" (percent)
								if(workingDisplayLength > 0 && (!operatorJustEntered)) {
									// Include % in expression so that evaluation treats it as a percentage
									display = "%" + display;
									evaluate();
									operatorJustEntered = false;
								}
							}
						}
					}
				} else {
					// Extended scientific layout
					if(shortPress) {
						// Short press: functions and constants
						if(column < column1Limit) { // Leftmost column
							if(row < row1Limit) { // "S" (sine)
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									display = "S" + display;
									evaluate();
									operatorJustEntered = false;
								}
							} else if(row < row2Limit) { // "b" (log2)
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									display = "b" + display;
									evaluate();
									operatorJustEntered = false;
								}
							} else {
								// Replace the display with Pi, keeping a lone minus sign
								if(display.equals("-")) display = String.valueOf(-Math.PI);
								else display = String.valueOf(Math.PI);
								operatorJustEntered = false;
							}
						} else if(column < column2Limit) { // Middle column
							if(row < row1Limit) { // "C" (cosine)
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									display = "C" + display;
									evaluate();
									operatorJustEntered = false;
								}
							} else if(row < row2Limit) { // "d" (log10)
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									display = "d" + display;
									evaluate();
									operatorJustEntered = false;
								}
							} else {
								// Replace the display with e, keeping a lone minus sign
								if(display.equals("-")) display = String.valueOf(-Math.E);
								else display = String.valueOf(Math.E);
								operatorJustEntered = false;
							}
						} else if(column < column3Limit) { // Third column
							if((workingDisplayLength > 0) && (!operatorJustEntered)) {
								if(row < row1Limit) { // "T" (tangent)
									evaluate();
									display = "T" + display;
									evaluate();
									operatorJustEntered = false;
								} else if(row < row2Limit) { // "L" (ln = log-e)
									evaluate();
									display = "L" + display;
									evaluate();
									operatorJustEntered = false;
								}
							}
						} else {
							// Rightmost column, bottom row: "="
							if((row >= row1Limit) && (row >= row2Limit)) {
								evaluate();
								operatorJustEntered = false;
							}
						}
					} else {
						// Long press: inverse trigonometric functions
						if(column < column1Limit) { // Leftmost column
							if(row < row1Limit) { // "s" (arcsine)
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									display = "s" + display;
									evaluate();
									operatorJustEntered = false;
								}
							}
						} else if(column < column2Limit) { // Middle column
							if(row < row1Limit) { // "c" (arccosine)
								if((workingDisplayLength > 0) && (!operatorJustEntered)) {
									evaluate();
									display = "c" + display;
									evaluate();
									operatorJustEntered = false;
								}
							}
						} else if(column >= column2Limit) { // Right columns
							if((workingDisplayLength > 0) && (!operatorJustEntered)) {
								if(row < row1Limit) { // "t" (arctangent)
									evaluate();
									display = "t" + display;
									evaluate();
									operatorJustEntered = false;
								}
							}
						}
					}
				}
				// Note that this only has to respond to the first key-repeat, setting the
				// auto-repeat mode complete flag is enough to tell it to ignore remainder
				// of current auto-repeat sequence (i.e., until key-up)
				if(action == 1) {
					keyHeld = true;
				}
			}
		}
		// Key-up re-enables response to key presses
		if(action == 2) keyHeld = false;
		// Runs for every event, including ignored presses, where pendingSymbol is empty.
		display = display + pendingSymbol;
		renderDisplay(display);
	}

	public void configureLayouts() {
		// Any other style leaves the previous values in place. Before the first call, that means
		// zero and null.
		switch (PrefActivity.displayStyle) {
		case 0:
			normalLayoutRes = R.layout.control2;
			extendedLayoutRes = R.layout.control2ext;
			typeface = TypefaceCache2.loadTypeface(H, "fonts/HelveticaCY.dfont");
			textSize = 22;
			// maxDigits and the pattern are paired. A wider display allows more fraction digits
			// before the exponent.
			maxDigits = 21;
			decimalFormatPattern = "0.###############E0";
			break;
		case 1:
			normalLayoutRes = R.layout.control2digit;
			extendedLayoutRes = R.layout.control2ext;
			typeface = TypefaceCache2.loadTypeface(H, "fonts/digital7.ttf");
			textSize = 24;
			maxDigits = 19;
			decimalFormatPattern = "0.#############E0";
			break;
		case 2:
			normalLayoutRes = R.layout.control2v2;
			extendedLayoutRes = R.layout.control2v2ext;
			typeface = TypefaceCache2.loadTypeface(H, "fonts/HelveticaCY.dfont");
			textSize = 22;
			maxDigits = 21;
			decimalFormatPattern = "0.###############E0";
			break;
		}
	}
}
