/*
 * Evaluates an arithmetic expression typed as the key and returns it, with its result, as a math
 * suggestion. search normalises the key, requires an operator character and hands the text to
 * exp4j on a new thread, which also calls the callback. Any evaluation error is reported as
 * failure. A separate integer path, calculate with splitNumber and the sign patterns, handles keys
 * made of exactly two whole numbers around one operator.
 */
package com.soldevex.search.searcher;

import com.soldevex.search.model.MathInfo;
import com.soldevex.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class MathSearcher implements SuggestionHandler{

    String mathType = "-?\\d+[\\+\\-*/÷]-?\\d+";
    /**
     * Each of these patterns tells which operands carry a minus sign; splitNumber restores the
     * signs according to which pattern the whole key matches.
     */
    String aIsNeg = "-\\d+[\\+\\-*/÷]\\d+";
    String bIsNeg = "\\d+[\\+\\-*/÷]-\\d+";
    String abAreNeg = "-\\d+[\\+\\-*/÷]-\\d+";
    String abArePos = "\\d+[\\+\\-*/÷]\\d+";
    private List<MathInfo> mathInfoList = new ArrayList<>();

    @Override
    public void search(final String oKey, final SearchCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Maps the division sign and full-width parentheses to ASCII so that exp4j can
                // parse them.
                String key = oKey.replaceAll("÷", "/").replaceAll("（", "(").replaceAll("）", ")");
                if(isKeyReaches(key)) {
                    Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_MATH);
                    suggestion.setText(key);
                    try {
                        MathInfo info = new MathInfo(key);
                        Expression expression = new ExpressionBuilder(key).build();
                        // The result is a double, so "3+4" gives the text "7.0" and "7/2" gives
                        // "3.5". A key that passes the operator check but is not a valid
                        // expression, such as "a-b" with no variables defined, throws and ends in
                        // onFailed.
                        double result = expression.evaluate();
                        info.setResult(String.valueOf(result));
                        suggestion.setMathInfo(info);
                        listener.onSearch(suggestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                }
            }
        }).start();
    }

    @Override
    public boolean isKeyReaches(String key) {
        // Only the presence of +, -, * or / is checked, so a lone "-5" also passes.
        return key.contains("+") || key.contains("-") || key.contains("*") || key.contains("/");
    }

    /**
     * Works on two whole numbers around one operator, as in "-3*-4"; an operand outside int range
     * makes parseInt throw NumberFormatException.
     */
    private MathInfo calculate(String key) throws NumberFormatException {
        boolean skipMinus = false;
        if(key.matches(aIsNeg) || key.matches(abAreNeg)){
            skipMinus = true;
        }
        char operator = ' ';
        int a, b, result;
        MathInfo mathInfo = null;

        // Stops at the first non-digit after any leading minus, so operator holds it. Example:
        // "-3+4" stops at '+'.
        for(int i = 0; i < key.length(); i++) {
            operator = key.charAt(i);
            if(operator < 48 || operator > 57) {
                if(!skipMinus) {
                    break;
                }
                // a leading minus sign belongs to the first operand, skip it once
                if(skipMinus) {
                    skipMinus = false;
                } else {
                    skipMinus = true;
                }
            }
        }

        // If the loop finds no operator, as with "12", operator ends up as the last digit, no case
        // matches and null is returned.
        switch (operator) {
            case '+':
                int[] test = splitNumber(key, "[+]");
                a = test[0];
                b = test[1];
                // Uses int arithmetic, so a sum, difference or product beyond int range wraps
                // around.
                result = a + b;
                mathInfo = toMathInfo(key, result);
                break;
            case '-':
                test = splitNumber(key, "-");
                a = test[0];
                b = test[1];
                result = a - b;
                mathInfo = toMathInfo(key, result);
                break;
            case '*':
                test = splitNumber(key, "[*]");
                a = test[0];
                b = test[1];
                result = a * b;
                mathInfo = toMathInfo(key, result);
                break;
            case '/':
                test = splitNumber(key, "/");
                a = test[0];
                b = test[1];
                // Division is done in double and narrowed to float, so "7/2" gives 3.5 and a zero
                // divisor gives Infinity or NaN instead of throwing.
                float result1 = (float) (a * 1.0 / b);
                mathInfo = toMathInfo(key, result1);
                break;
            case '÷':
                test = splitNumber(key, "÷");
                a = test[0];
                b = test[1];
                result1 = (float) (a * 1.0 / b);
                mathInfo = toMathInfo(key, result1);
                break;
        }
        return mathInfo;
    }

    /**
     * The key as the expression, with calculate's result: "7/2" gives 3.5, "3+4" gives 7.
     */
    private MathInfo toMathInfo(String key, Number result) {
        MathInfo info = new MathInfo(key);
        info.setResult(String.valueOf(result));
        return info;
    }

    /**
     * Turns every minus sign and the operator into spaces, then splits on whitespace to get the
     * two absolute values; the sign patterns put the minus signs back. Example: "-3*-4" becomes "3
     * 4", splits to 3 and 4, matches abAreNeg and gives -3 and -4. A key that matches none of the
     * patterns leaves both values 0.
     */
    private int[] splitNumber(String key, String operatorRegex) {
        int[] nums = new int[2];
        String split_test = key.replaceAll("-", " ").replaceAll(operatorRegex, " ").trim();
        String[] ss = split_test.split("\\s+");
        if(key.matches(aIsNeg)) {
            nums[0] = -1 * Integer.parseInt(ss[0]);
            nums[1] = Integer.parseInt(ss[1]);
        } else if (key.matches(bIsNeg)) {
            nums[0] = Integer.parseInt(ss[0]);
            nums[1] = -1 * Integer.parseInt(ss[1]);
        } else if(key.matches(abAreNeg)) {
            nums[0] = -1 * Integer.parseInt(ss[0]);
            nums[1] = -1 * Integer.parseInt(ss[1]);
        } else if(key.matches(abArePos)) {
            nums[0] = Integer.parseInt(ss[0]);
            nums[1] = Integer.parseInt(ss[1]);
        }
        return nums;
    }
}
