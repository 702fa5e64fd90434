/*
 * Pairs an expression with its computed result, which is set after construction.
 */
package com.soldevex.search.model;

/**
 * An expression and its result.
 */
public class MathInfo {

    private String expression;
    private String result;

    public MathInfo(String expression) {
        this.expression = expression;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The row text, e.g. "1+2 = 3".
     */
    @Override
    public String toString() {
        // Until setResult is called the result is null, and the text reads like "1+2 = null".
        return expression + " = " + result;
    }
}
