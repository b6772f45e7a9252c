/*
 * Turns an expression string into text and reports each new value to a callback. The constructor
 * checks the string's shape in a fixed order and picks a kind. The kinds are an ifelse(...)
 * choice, a '+' concatenation, a quoted or plain literal, a '#'/'@' variable bound through the
 * config, and other text containing '#', which is evaluated numerically. Sub-expressions report
 * through childListener, and numeric or variable changes arrive through the observer callbacks.
 * Either path reruns update(), which recomputes the value and notifies the callback. Because the
 * checks run in order, a quoted literal containing '+' is treated as a concatenation.
 */
package com.obrenix.adengine.lk_expression;

import com.obrenix.adengine.lk_sdk.AdConfig2;
import com.obrenix.adengine.lk_variable.Bindable;

import java.util.ArrayList;

public class TextExpression implements ExpressionValue.Observer, Bindable {
    private AdConfig2 core;
    private Listener callback;
    /**
     * 0 is a bound variable, 1 a fixed literal, 2 an ifelse, 3 a numeric expression and 4 a
     * concatenation; update() switches on it.
     */
    private int kind;
    private ExpressionValue numeric;
    private String value;
    private boolean ready;
    private String expression;
    private ArrayList<TextExpression> parts;
    private ArrayList<ExpressionValue> conditions;
    private ArrayList<Object> branches;

    /**
     * Given to child expressions so that a change in any branch or part makes this expression
     * recompute and notify its own callback.
     */
    private Listener childListener = new Listener() {
        @Override
        public void onValueChanged(String value) {
            update();
        }
    };

    public TextExpression(AdConfig2 config, String expr, Listener cb) {
        core = config;
        expression = expr;
        callback = cb;
        if (expr.isEmpty()) {
            value = "";
        } else {
            char firstChar = expr.charAt(0);
            if (expr.startsWith("ifelse")) {
                //ifelse(1,'happy',#battery_level,'low','boring')
                int openParen = expr.indexOf('(');
                String func = expr.substring(0, openParen);
                // Takes everything between the first '(' and the final character, so the
                // expression must end with ')'.
                String contents = expr.substring(openParen + 1, expr.length() - 1);
                ArrayList<String> tokens = ExpressionValue.splitArgs(contents);

                if (func.equals("ifelse")) {
                    kind = 2;
                    conditions = new ArrayList<ExpressionValue>();
                    branches = new ArrayList<Object>();

                    // Tokens alternate condition and value; the last token is the default value.
                    for (int i = 0; i < tokens.size() - 1; i += 2) {
                        conditions.add(new ExpressionValue(core, null, tokens.get(i), 0, this, false));
                        String branchExpr = tokens.get(i + 1);
                        // Any token containing a single quote is a literal, and its first and last
                        // characters are stripped, so 'low' is stored as low.
                        if (branchExpr.contains("'")) {
                            branches.add(branchExpr.substring(1, branchExpr.length() - 1));
                        } else {
                            branches.add(new TextExpression(core, branchExpr, childListener));
                        }
                    }
                    String defaultValue = tokens.get(tokens.size() - 1);
                    if (defaultValue.contains("'")) {
                        branches.add(defaultValue.substring(1, defaultValue.length() - 1));
                    } else {
                        branches.add(new TextExpression(core, defaultValue, childListener));
                    }
                }
            } else if (expr.contains("+")) {
                //Concatenation
                kind = 4;
                // '+' is swapped for '~' because String.split takes a regular expression, in which
                // '+' is special. "#name + ' km'" becomes "#name~'km'", giving parts "#name" and
                // "'km'"; spaces inside quotes are removed too.
                parts = splitParts(expr.replace(" ", "").replace("+", "~"));
            } else if (firstChar == '\'') {
                kind = 1;
                value = expr.substring(1, expr.length() - 1);
            } else if (firstChar == '#' || firstChar == '@') {
                kind = 0;
                // Replaces the full text with the bare name; update() uses this name to read the
                // variable.
                expression = expr.substring(1);
                core.bindObserver(expression, this);
            } else {
                if (expr.contains("#")) {
                    kind = 3;
                    numeric = new ExpressionValue(core, null, expr, 0, this, false);
                } else {
                    // plain literal
                    kind = 1;
                    value = expr;
                }
            }
        }
        // Set only after all children exist, so their construction-time callbacks into update()
        // are ignored and the first real evaluation sees the complete structure.
        ready = true;
        update();
    }

    /**
     * The value starts as the default branch, which is the one after the last condition, and the
     * first condition with a nonzero value overrides it. In the sample ifelse(1,...), the literal
     * 1 is always nonzero, so 'happy' always wins.
     */
    private void evaluateIfElse() {
        int len = conditions.size();

        Object result = branches.get(len);
        value = result instanceof String ? (String) result : ((TextExpression) result).getValue();
        for (int i = 0; i < len; i++) {
            if (conditions.get(i).getValue() != 0) {
                result = branches.get(i);
                value = result instanceof String ? (String) result : ((TextExpression) result).getValue();
                return;
            }
        }
    }

    private ArrayList<TextExpression> splitParts(String expr) {
        ArrayList<TextExpression> list = new ArrayList<TextExpression>();
        String[] split = expr.split("~");
        for (int i = 0; i < split.length; i++) {
            list.add(new TextExpression(core, split[i], childListener));
        }
        return list;
    }

    private void update() {
        if (ready) {
            switch (kind) {
                case 0:
                    value = core.variableManager.getVariableValue(expression);
                    break;
                case 1:
                    break;
                case 2:
                    evaluateIfElse();
                    break;
                case 3:
                    // The cast truncates, so 3.7 becomes "3".
                    value = (int) numeric.getValue() + "";
                    break;
                case 4:
                    value = "";
                    for (TextExpression part : parts) {
                        value += part.getValue();
                    }
                    break;
            }
            // never hand out null
            if (value == null) {
                value = "";
            }
            if (callback != null) {
                callback.onValueChanged(value);
            }
        }
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    /**
     * Variable and numeric changes both recompute the whole expression; the name and new value are
     * not used directly.
     */
    @Override
    public void onNumberChanged(String name, float value) {
        update();
    }

    @Override
    public void onStringChanged(String name, String value) {
        update();
    }

    public interface Listener {
        public void onValueChanged(String value);
    }
}
