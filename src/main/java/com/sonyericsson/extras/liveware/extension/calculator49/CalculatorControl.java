/*
 * Runs a touch calculator drawn on a 128 by 128 pixel bitmap. A three by three grid of touch areas
 * is mapped to keys, each key appends text to the expression string, and evaluate reduces that
 * string one operation at a time. a() loads the style settings and calls renderLayout, which draws
 * the whole key layout and then drawDisplay for the one-line readout; key handling afterwards
 * redraws only the readout unless the layout is switched. State is kept in fields: expression
 * holds the text being built, justEnteredOperator blocks doubled operators, and shortPress and
 * waitingForRelease track a press through action codes 0, 1 and 2. There is no operator
 * precedence, because pressing an operator first evaluates what is already there.
 */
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
import java.util.List;
import java.util.Locale;

public class CalculatorControl extends com.sonyericsson.extras.liveware.extension.util.a.a
{
	// Default display settings
	int bitmapWidth = 128;
	int bitmapHeight = 128;
    /**
     * Height of the readout strip in pixels; drawDisplay puts the text baseline one pixel above
     * its bottom edge.
     */
    int lineHeight = 15;
    /**
     * Column edges at 42 and 84 and row edges at 52 and 91 split the touch area into a three by
     * three grid; a coordinate equal to an edge falls into the next column or row, because every
     * test uses <.
     */
    int colBoundaryA = 42;
    int rowBoundaryA = 52;
    int colBoundaryB = 84;
    int rowBoundaryB = 91;

    // Canvas', bitmaps and paints
    Canvas layoutCanvas;
	private Bitmap layoutBitmap;
    Canvas displayCanvas;
	private Bitmap displayBitmap;
    /**
     * 16-bit colour with no alpha channel, used for both the layout and the readout bitmaps.
     */
    private final static Bitmap.Config pixelConfig = Bitmap.Config.RGB_565;
    Paint textPaint;
    Typeface typeface;
    
    // Settings from the various style options
    int portraitLayoutId;
    int extendedLayoutId;
    /**
     * Maximum characters shown in the readout, and also the result length past which evaluate
     * switches to exponent format; applyDisplayStyle sets it.
     */
    int displayDigits;
    int textSize;

    // Display states
    Boolean shortPress = false;
    /**
     * Set when a long press has been handled, so that the release event that follows adds no
     * second key.
     */
    Boolean waitingForRelease = false;
    /**
     * True after an operator or a decimal point has been appended; while it is set, most operator
     * keys are ignored, so 12+ cannot become 12++.
     */
    Boolean justEnteredOperator = false;
    /**
     * True shows the digit layout and false the function layout; a(int) with 2 or 3 flips it.
     */
    Boolean useFullLayout = true;

    // Calculation states
    String expression = "";
    /**
     * Text the current key event will append; it is cleared at the start of each handled event and
     * appended at the end.
     */
    String pendingKey = "";
    String operator;
    String leftText;
    /**
     * Operands and result of the last evaluate; leftValue keeps its old value when a unary
     * function is evaluated.
     */
    Double leftValue;
    String rightText;
    Double rightValue;
    Double result;
    String numberFormat;
    
    // List of unary and binary operators so we can split sub-expressions out
    static final List<String> operators = Arrays.asList("/", "^", "+", "-", "*");
    /**
     * Single-letter prefixes that evaluate treats as a function of the whole number after them: v
     * square root, S, C and T sine, cosine and tangent, s, c and t their inverses, b base-2 log, d
     * base-10 log and L natural log.
     */
    static final List<String> unaryFunctions = Arrays.asList("v", "S", "C", "T", "s", "c", "t", "b", "d", "L");
    
    // Render the interface using the current layout
    private void renderLayout(String txt) {
    	// A new layout bitmap is made on every call, unlike the readout bitmap, which is created
    	// once and reused.
    	layoutBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, pixelConfig);
    	layoutBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		// The empty LinearLayout sized to the bitmap acts as the parent for inflate, which returns
		// that parent with the chosen layout added inside it.
		LinearLayout layoutView = new LinearLayout(H);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(bitmapWidth, bitmapHeight);
		layoutView.setLayoutParams(layoutParams);
        if (useFullLayout) {
        	layoutView = (LinearLayout) LinearLayout.inflate(H, portraitLayoutId, layoutView);
        } else {
        	layoutView = (LinearLayout) LinearLayout.inflate(H, extendedLayoutId, layoutView);
        }
        layoutView.measure(bitmapWidth, bitmapHeight);
        layoutView.layout(0, 0, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight());
        // The view is drawn into the bitmap and passed to the inherited a(Bitmap) before
        // drawDisplay runs, so the readout is always drawn after the layout.
        layoutCanvas = new Canvas(layoutBitmap);
        layoutView.draw(layoutCanvas);
        a(layoutBitmap);
        drawDisplay(txt);
    }

    // Draw the calculator display
	private void drawDisplay(String txt) {
        // Created on first use with the size in force at that time; later calls only clear it and
        // redraw it.
        if (displayBitmap == null) {
            displayBitmap = Bitmap.createBitmap(bitmapWidth, lineHeight, pixelConfig);
            displayBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            displayCanvas = new Canvas(displayBitmap);
        }
        if (textPaint == null) {
        	textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.RIGHT);
        }
        // Size and typeface are set on every call because applyDisplayStyle may have changed them
        // since the last one.
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        // Fills the strip with opaque black, which erases the previous text.
        displayCanvas.drawARGB(255, 0, 0, 0);
        // Calculate character offset to display
        int scrollIndex = txt.length() - displayDigits; 
        scrollIndex = Math.max(0, scrollIndex);
        txt = txt.substring(scrollIndex);
        // Right alignment at x = bitmapWidth pins the last character to the right edge, so the
        // newest input stays visible.
        displayCanvas.drawText(txt, bitmapWidth, lineHeight - 1, textPaint);
        a(displayBitmap, 0, 0);
    }
    
	// Attempt to carry out calculation, but catch exceptions and just show "Error" 
    private void evaluate() {
        int operatorIndex = -1;
        Boolean postfixOperator = false;
        // Expressions shorter than two characters are left as they are
        if (expression.length() >= 2) {
		try {
			// A leading function letter makes everything after it the operand; otherwise the split
			// point is the rightmost of the five binary signs.
			if (!unaryFunctions.contains(expression.substring(0, 1))) {
				if (expression.startsWith("%")) {
					postfixOperator = true;
					// A leading % marks a percentage: it is stripped here and later applied to the
					// right operand, so %50+10 becomes 50+10 with the right side 10*50/100 = 5,
					// giving 55.
					expression = expression.substring(1);
				}
			// Find the last instance of a binary operator
	            for (String op : operators) {
	            	int lastIndex = expression.lastIndexOf(op);
	            	
	            	// Check we're not dealing with an exponential such as +3E-1
	            	if (lastIndex > 1 && op.equals("-")) {
	            		String prechar = expression.substring(lastIndex - 1, lastIndex);
	            		if (prechar.equals("E")) {
	            			lastIndex = expression.substring(0, lastIndex).lastIndexOf(op);
	            		}
	            	}
	            	// operatorIndex ends at the rightmost operator of any kind, so 12*3+4 splits
	            	// at the + and not at the *.
	            	operatorIndex = Math.max(lastIndex, operatorIndex);
	            }
			} else {
				// Unary function at the start of the expression
				operatorIndex = 0;
			}
			// Only evaluate when there is an operator or a percentage
            if ((operatorIndex > -1) || postfixOperator) {
            	// Bare percentage such as %20: with no binary operator the whole text is the
            	// operand, and the result is 20/100 = 0.2.
            	if ((operatorIndex == -1) && postfixOperator) {
                    operator = "%";
            		postfixOperator = false;
            	} else {
                    operator = expression.substring(operatorIndex, operatorIndex + 1);
                	// Don't continue on if we have an expression "+1" but not if we have "v1" for example
                	if ((operatorIndex == 0) && !unaryFunctions.contains(operator)) {
                		return;
                	}
                	if (!unaryFunctions.contains(operator)) {
                    	// For 12+3 the split is at index 2, leftText is 12, rightText is 3, and
                    	// the result 15.0 is later trimmed to 15.
                    	leftText = expression.substring(0, operatorIndex);
                    	leftValue = Double.valueOf(leftText);
                    }
                }
                rightText = expression.substring(operatorIndex + 1);
                // An empty or non-numeric side, as in 12+, makes Double.valueOf throw
                // NumberFormatException, which the catch turns into Error.
                rightValue = Double.valueOf(rightText);
                if (postfixOperator) {
                	rightValue = (rightValue * leftValue) / 100.0;
                }
                result = 0.0;
                if (operator.equals("v")) {
                	result = Math.sqrt(rightValue);
                } else if (operator.equals("/")) {
                	// Division by zero yields Infinity or NaN rather than an exception; the key
                	// handler clears such text on the next key.
                	result = leftValue / rightValue;
                } else if (operator.equals("^")) {
                	result = Math.pow(leftValue, rightValue);
                } else if (operator.equals("+")) {
                	result = leftValue + rightValue;
                } else if (operator.equals("-")) {
                	result = leftValue - rightValue;
                } else if (operator.equals("*")) {
                	result = leftValue * rightValue;
                } else if (operator.equals("S")) {
                	// The trig functions read useRadians on every call; in degree mode the
                	// argument is converted first, so S30 computes sin(0.5236...) =
                	// 0.49999999999999994.
                	result = Math.sin(PrefActivity.useRadians ? rightValue : Math.toRadians(rightValue));
                } else if (operator.equals("s")) {
                	result = PrefActivity.useRadians ? Math.asin(rightValue) : Math.toDegrees(Math.asin(rightValue));
                } else if (operator.equals("C")) {
                	result = Math.cos(PrefActivity.useRadians ? rightValue : Math.toRadians(rightValue));
                } else if (operator.equals("c")) {
                	result = PrefActivity.useRadians ? Math.acos(rightValue) : Math.toDegrees(Math.acos(rightValue));
                } else if (operator.equals("T")) {
                	result = Math.tan(PrefActivity.useRadians ? rightValue : Math.toRadians(rightValue));
                } else if (operator.equals("t")) {
                	result = PrefActivity.useRadians ? Math.atan(rightValue) : Math.toDegrees(Math.atan(rightValue));
                } else if (operator.equals("b")) {
                	result = Math.log(rightValue) / Math.log(2.0);
                } else if (operator.equals("d")) {
                	result = Math.log10(rightValue);
                } else if (operator.equals("L")) {
                	result = Math.log(rightValue);
                } else if (operator.equals("%")) {
                	result = rightValue / 100.0;
                }

                // Convert numeric value to string, and format if needed
                expression = String.valueOf(result);
                int expressionLength = expression.length();
                // cut off unnecessary ".0"s
                if (expression.endsWith(".0")) {
                	expression = expression.substring(0, expressionLength - 2);
                	expressionLength -= 2;
                }
                // Use exponential form if we have exceeded the maximum number of digits
                if (expressionLength > displayDigits) {
                    DecimalFormat expFormat = new DecimalFormat(numberFormat, new DecimalFormatSymbols(Locale.US));
            		expression = expFormat.format(result);
                }
            }
        } catch (Exception e) {
			// Any exception, such as a failed number parse, replaces the text with Error, which
			// the next key or a backspace clears.
			expression = "Error";
        }
        }
	}

	@Override
	public void c() {
	}

	@Override
	public void d() {
	}

	public CalculatorControl(final Context context, final String hostAppPackageName) {
		super(context, hostAppPackageName);
	}

	@Override
	public void a() {
		applyDisplayStyle();
		renderLayout(expression);
	}

	@Override
	public void a(final int direction) {
		// Direction 0 clears, 1 deletes the last character, and 2 and 3 switch layouts; any other
		// value only redraws the readout.
		switch (direction) {
			case 0: // Clear
				expression = "";
				justEnteredOperator = false;
				break;
			case 1: // Backspace
                // Special results and one-character text are cleared whole, so a single backspace
                // never leaves a fragment of Infinity, Error or NaN.
                if ((expression.length() < 2) || expression.endsWith("Infinity") || expression.equals("Error") || expression.equals("NaN")) {
                    expression = "";
                } else {
                    expression = expression.substring(0, expression.length() - 1);
                }
                // A trailing operator blocks another one, as when it was entered.
                justEnteredOperator = (expression.length() > 0) && operators.contains(expression.substring(expression.length() - 1));
				break;
			case 2:
			case 3: // Toggle between the main and the extended layout
				useFullLayout = !useFullLayout;
				renderLayout(expression);
				// renderLayout already redraws the readout, so the shared drawDisplay call below
				// is skipped.
				return;
			default:
				break;
		}
		drawDisplay(expression);
	}

	@Override
	public void a(final com.sonyericsson.extras.liveware.extension.util.a.d keyEvent) {
        // Action 0 starts a short press and handles no key. Action 1 makes it a long press,
        // handles the key and then ignores events until an action 2. Action 2 handles the key only
        // when no such wait is pending, and always ends the wait.
        int action = keyEvent.a();

        if (!waitingForRelease || (action == 2)) {

        	// Cleared here so that an event which selects no key appends nothing at the end.
        	pendingKey = "";

            // Is this a short press or a long press?
            if ((action == 0) || (action == 1)) {
                shortPress = (action == 0);
            }
            
            // Keys are handled when a long press starts or when a short press is released; the
            // start of a press (action 0) only records shortPress.
            if (((action == 2) || (action == 1)) && !waitingForRelease) {

                // If we're showing Infinity/Error, tap or hold will clear the display            	
            	if (expression.endsWith("Infinity") || expression.equals("Error") || expression.equals("NaN")) {
                	// Redraw the whole layout
                	if (expression.equals("Infinity")) {
                		// Only the exact text Infinity redraws the whole layout; -Infinity, Error
                		// and NaN are only cleared.
                		renderLayout("");
                	}
                	expression = "";
                }

            	// column and row come from b() and c() of the event and are compared against the
            	// grid edges.
            	int column = keyEvent.b();
                int row = keyEvent.c();

                // Don't do anything unless we already have a complete expression defined
                int expressionLength = expression.length();

                if (useFullLayout) {

                    // In the full layout, a short press enters digits and a long press
                    // enters operators.
                    if (shortPress) {
						// With column 50 and row 100 the press falls in the middle column and
						// bottom row, so a short press types 2 and a long press types a decimal
						// point.
						if (column < colBoundaryA) {
							if (row < rowBoundaryA) {
								pendingKey = "7";
							} else if (row < rowBoundaryB) {
								pendingKey = "4";
							} else {
								pendingKey = "1";
							}
						} else if (column < colBoundaryB) {
							if (row < rowBoundaryA) {
								pendingKey = "8";
							} else if (row < rowBoundaryB) {
								pendingKey = "5";
							} else {
								pendingKey = "2";
							}
						} else {
                			if (row < rowBoundaryA) {
								pendingKey = "9";
                			} else if (row < rowBoundaryB) {
								pendingKey = "6";
                			} else {
								pendingKey = "3";
                			}
						}
                		// Typing a digit completes an operand, so operators are allowed again.
                		justEnteredOperator = false;

		            } else {
		            	
						if (column < colBoundaryA) {
							if (row < rowBoundaryA) {
								// Divide.  Allow trailing % then Infinity error will be triggered
								if ((expressionLength > 0) && !justEnteredOperator)
								{
									// evaluate runs first so the expression never holds more than
									// one operation: 12+3 followed by divide becomes 15/.
									evaluate();
									pendingKey = "/";
	                				justEnteredOperator = true;
								}
							} else if (row < rowBoundaryB) {
								// Add
								if ((expressionLength > 0) && !justEnteredOperator)
								{
									evaluate();
									pendingKey = "+";
	                				justEnteredOperator = true;
								}
							} else {
								// Append 0, calculations ignore leading 0 operands (except v)
								pendingKey = "0";
                				justEnteredOperator = false;
							}
						} else if (column < colBoundaryB) {
							if (row < rowBoundaryA) {
								// Square root
								if ((expressionLength > 0) && !justEnteredOperator)
								{
									evaluate();
									// Reduces the pending text first, then applies the square root
									// to the whole result: 16 becomes v16 and then 4.
									expression = "v" + expression;
									evaluate();
				                }
							} else if (row < rowBoundaryB) {
								// Subtract
								if (!justEnteredOperator)
								{
									evaluate();
									pendingKey = "-";
	                				justEnteredOperator = true;
								}
							} else {
								// Decimal point, reject if we already have one since entry of last operand
								if (!justEnteredOperator || ((expressionLength > 0) && operators.contains(expression.substring(expressionLength - 1))))
								{
									if (expressionLength == 0)
									{
										// An empty readout or a trailing operator gets a leading
										// zero, so 12+ becomes 12+0.
										pendingKey = "0.";
									}
									else
									{
										String preKey = expression.substring(expressionLength - 1);
										if (operators.contains(preKey)) 
										{
											pendingKey = "0.";
										}
										else if (preKey != ".")
										{
											int lastDecimalPoint = expression.lastIndexOf(".");
											if (lastDecimalPoint != 0)
											{
												// With no point yet, lastIndexOf gives -1 and
												// maxOpIndex stays at least 0, so 12 becomes 12.; in
												// 1.5+2 the + at index 3 lies past the point at
												// index 1, so 1.5+2. is allowed, while 1.5 gets
												// nothing.
												int maxOpIndex = 0;
												for (String op : operators) {
									            	int opIndex = expression.lastIndexOf(op);
									            	maxOpIndex = Math.max(opIndex, maxOpIndex);
									            	if (maxOpIndex > lastDecimalPoint) {
									            		break;
									            	}
												}
												if (maxOpIndex > lastDecimalPoint)
												{
													pendingKey = ".";
												}
											} else {
												pendingKey = ".";
											}
										}
									}
	                				// A point that is added blocks operators and a second point
	                				// until a digit clears the flag.
	                				justEnteredOperator = !pendingKey.isEmpty();
								}
							}
						} else {
							// Power and multiply share one evaluate call; a long press in the
							// bottom row of this column only evaluates the pending text.
							if (expressionLength > 0 && !justEnteredOperator)
							{
								evaluate();
								if (row < rowBoundaryA)
								{
									// Power
									pendingKey = "^";
									justEnteredOperator = true;
								}
								else if (row < rowBoundaryB)
								{
									// Multiply
									pendingKey = "*";
									justEnteredOperator = true;
								}
							}
						}
					}

				} else {
		    		// Extended panel

		            if (shortPress) {
		            	// Trigonometry, logs and constants
						if (column < colBoundaryA) {
							if (row < rowBoundaryA) {
								if (expressionLength > 0 && !justEnteredOperator) {
									// Sine
									evaluate();
									// Sine and the other functions below follow the square-root
									// pattern: reduce, prefix the letter, then reduce again.
									expression = "S" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
							} else if (row < rowBoundaryB) {
								if (expressionLength > 0 && !justEnteredOperator) {
									// base2
									evaluate();
									expression = "b" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
							} else {
								// Pi
			                	if (expression.equals("-")) {
			                		// A lone minus becomes negative pi; otherwise pi replaces the
			                		// whole expression, so pending input such as 12+ is discarded.
			                		expression = "-3.1415926535897";
			                	} else {
			                		expression = "3.14159265358979";
			                	}
		                		justEnteredOperator = false;
							}
		            	} else if (column < colBoundaryB) {
							if (row < rowBoundaryA) {
								// Cosine
								if (expressionLength > 0 && !justEnteredOperator) {
									evaluate();
									expression = "C" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
							} else if (row < rowBoundaryB) {
								// base10
								if (expressionLength > 0 && !justEnteredOperator) {
									evaluate();
									expression = "d" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
							} else {
								// Euler's number (e)
			                	if (expression.equals("-")) {
			                		expression = "-2.718281828459";
			                	} else {
			                		expression = "2.71828182845904";
			                	}
		                		justEnteredOperator = false;
							}
						} else {
							// In the bottom row no prefix is added, so only the single evaluate at
							// the end runs.
							if (expressionLength > 0 && !justEnteredOperator) {
								if (row < rowBoundaryA) {
									// Tangent
									evaluate();
									expression = "T" + expression;
								} else if (row < rowBoundaryB) {
									// Natural log
									evaluate();
									expression = "L" + expression;
								}
				                evaluate();
		                		justEnteredOperator = false;
							}
						}
					
		        	} else {
						// A long press on the function layout gives the inverse functions in the
						// top row and percentage at the bottom right.
						if (column < colBoundaryA) {
							if (row < rowBoundaryA) {
								// Arcsine (sin-1)
								if (expressionLength > 0 && !justEnteredOperator) {
									evaluate();
									expression = "s" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
							}
						} else if (column < colBoundaryB) {
							if (row < rowBoundaryA) {
								// arccosine (cos-1)
								if (expressionLength > 0 && !justEnteredOperator) {
									evaluate();
									expression = "c" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
							}
						} else {
							if (expressionLength > 0 && !justEnteredOperator) {
								if (row < rowBoundaryA) {
									// Arctangent (tan-1)
									evaluate();
					                expression = "t" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
								else if (row >= rowBoundaryB) {
									// Percentage
					            	expression = "%" + expression;
									evaluate();
			                		justEnteredOperator = false;
								}
							}
	                	}
	                }
				}

	            // Are we going into the state of waiting for release yet?
	            if (action == 1) {
	                // From here on, events are ignored until the release, so the release that
	                // follows a long press adds no second key.
	                waitingForRelease = true;
	            }
            }

            // Are we going out of the state of waiting for release yet?
            if (action == 2) {
                waitingForRelease = false;
            }
            
        	// Every event that passes the gate appends pendingKey, which is empty unless a key was
        	// chosen, and then redraws the readout.
        	expression = expression + pendingKey;

			drawDisplay(expression);
        }
    }
	
	/** 
	 * Method to apply the settings for the display style
	 */
	public void applyDisplayStyle() {
		// Each known style sets all six fields; any other value keeps the previous settings, which
		// are zero or null before a known style has been applied.
		switch (PrefActivity.displayStyle) {
			case 0:
				portraitLayoutId = R.layout.control1;
				extendedLayoutId = R.layout.control1ext;
				typeface = TypefaceCache.loadTypeface(H, "fonts/HelveticaCY.dfont");
				textSize = 17;
				displayDigits = 16;
				numberFormat = "0.##########E0";
				break;
			case 1:
				portraitLayoutId = R.layout.control1digit;
				extendedLayoutId = R.layout.control1ext;
				typeface = TypefaceCache.loadTypeface(H, "fonts/digital7.ttf");
				textSize = 18;
				displayDigits = 16;
				numberFormat = "0.##########E0";
				break;
			case 2:
				portraitLayoutId = R.layout.control1v2;
				extendedLayoutId = R.layout.control1v2ext;
				typeface = TypefaceCache.loadTypeface(H, "fonts/HelveticaCY.dfont");
				textSize = 17;
				displayDigits = 16;
				numberFormat = "0.##########E0";
				break;
			default:
				break;
		}
	}

}
