/*
 * Fills a printf-style template, replacing each %d and %s marker with the current value of a live
 * argument expression, and passes the result to a listener. The constructor splits the template
 * into literal and marker segments, then builds one argument per comma-separated entry, then
 * formats once. Each argument has this object as its observer, so any change to any argument
 * rebuilds the whole string. Arguments are matched to markers by position.
 */
package com.obrenix.adengine.lk_expression;

import com.obrenix.adengine.lk_sdk.AdConfig2;

import java.util.ArrayList;

public class TemplateFormatter implements TextExpression.Listener, ExpressionValue.Observer {
    private TextExpression.Listener listener;
    private AdConfig2 core;
    private ArrayList<String> segments;
    private ArrayList<Object> arguments;
    /**
     * Stays false while arguments are being built, so callbacks fired from their constructors do
     * not format before the argument list exists.
     */
    private boolean ready;

    public TemplateFormatter(AdConfig2 config, String template, String args, TextExpression.Listener l) {
        this.core = config;
        listener = l;
        segments = splitTemplate(template);
        arguments = buildArguments(args);
        ready = true;
        format();
    }

    private ArrayList<Object> buildArguments(String argString) {
        ArrayList<Object> list = new ArrayList<Object>();
        if (argString != null) {
            for (String arg : ExpressionValue.splitArgs(argString)) {
                Object expr;
                // An entry containing '@' becomes a TextExpression and can only fill a %s slot;
                // any other entry becomes an ExpressionValue and can only fill a %d slot.
                if (arg.contains("@")) {
                    expr = new TextExpression(core, arg, this);
                } else {
                    expr = new ExpressionValue(core, null, arg, 0, this, false);
                }
                list.add(expr);
            }
        }
        return list;
    }

    private void format() {
        if (ready) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("");
            int i = 0;
            for (String segment : segments) {
                if (segment.equals("%d")) {
                    // There must be at least as many arguments as markers, and the one at this
                    // position must be an ExpressionValue, or the cast or get throws.
                    ExpressionValue value = (ExpressionValue) arguments.get(i);
                    int number = (int) value.getValue();
                    // For example, a count of 150 prints "99+", while 99 prints "99"; other
                    // expressions are printed uncapped.
                    if (value.expression != null && (value.expression.equals("#sms_unread_count") || value.expression.equals("#call_missed_count")) && number >= 100) {
                        // unread and missed counters are capped for display
                        buffer.append("99+");
                    } else {
                        buffer.append(number);
                    }
                } else if (segment.equals("%s")) {
                    TextExpression value = (TextExpression) arguments.get(i);
                    buffer.append(value.getValue());
                } else {
                    buffer.append(segment);
                    // Literal segments skip the increment so that they consume no argument.
                    continue;
                }
                i++;
            }
            listener.onValueChanged(buffer.toString());
        }
    }

    /**
     * "You have %d new%%" splits into "You have ", "%d", " new", "%". A leading marker produces an
     * empty first segment, as in "%d items" giving "", "%d", " items".
     */
    private static ArrayList<String> splitTemplate(String template) {
        ArrayList<String> list = new ArrayList<String>();
        int len = template.length();
        String temp = "";
        int mode = 0;
        for (int i = 0; i < len; i++) {
            char ch = template.charAt(i);
            if (mode == 0 && ch != '%') {
                temp += ch;
            } else if (mode == 0 && ch == '%') {
                list.add(temp);
                temp = "";
                mode = 1;
            } else {
                if (ch == 'd') {
                    list.add("%d");
                } else if (ch == '%') {
                    list.add("%");
                } else if (ch == 's') {
                    list.add("%s");
                }
                mode = 0;
            }
        }
        // The trailing literal is added only when non-empty, because the loop adds text only when
        // it reaches a '%'.
        if (!temp.equals("")) {
            list.add(temp);
        }
        return list;
    }

    @Override
    public void onValueChanged(String value) {
        format();
    }

    @Override
    public void onNumberChanged(String value, float number) {
        format();
    }
}
