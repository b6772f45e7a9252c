/*
 * Keeps a name-keyed map of Variable objects for one AdConfig2, guarded by the manager's own lock.
 * Adding a listener, setting a value or reading a value creates a missing variable, while
 * getVariable only looks it up. Writes made outside the context's main thread are posted to its
 * handler.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.AdConfig2;
import java.util.HashMap;

public class VariableManager {
	private AdConfig2 context;
	private HashMap<String, Variable> variables = new HashMap<String, Variable>();

	public VariableManager(AdConfig2 context2) {
		this.context = context2;
	}

	public Variable getVariable(String name) {
		synchronized (this) {
			return variables.get(name);
		}
	}

	public void clear() {
		synchronized (this) {
			variables.clear();
		}
	}

	/**
	 * The first variable stored under a name wins, and a later one with the same name is ignored.
	 */
	public void addVariable(Variable variable2) {
		synchronized (this) {
			if (variables.get(variable2.getName()) == null) {
				variables.put(variable2.getName(), variable2);
			}
		}
	}

	public void addListener(String variable_name, Bindable listener) {
		synchronized (this) {
			// if no existing variable, create a new one with the specified name
			// do not set its initial value
			Variable v = variables.get(variable_name);
			if (v == null) {
				v = new Variable(context, variable_name);
				addVariable(v);
			}
			v.addListener(listener);
		}
	}

	/**
	 * Off the main thread this returns before the value changes, so an immediate read may still
	 * see the old value.
	 */
	public void setVariable(final String name, final String value) {
		synchronized (this) {
			Runnable changeVariable = new Runnable() {
				@Override
				public void run() {
					// The posted runnable runs after the outer lock is released, so it takes the
					// lock again.
					synchronized (VariableManager.this) {
						Variable v = variables.get(name);
						if (v == null) {
							v = new Variable(context, name);
							addVariable(v);
						}
						v.setValue(value);
					}
				}
			};
			// off the main thread the update is posted to the handler
			if (context != null
					&& Thread.currentThread() != context.mainThread) {
				context.handler.post(changeVariable);
			} else {
				changeVariable.run();
			}
		}
	}
	
	public String getVariableValue(String variable_name) {
		synchronized (this) {
			// A nonzero screen size from the context wins over the map, so a height of 1920 gives
			// "1920"; a zero size falls through to the stored variable.
			if ("screen_height".equals(variable_name) && context.getScreenHeight() != 0) {
				return context.getScreenHeight() + "";
			}
			if ("screen_width".equals(variable_name) && context.getScreenWidth() != 0) {
				return context.getScreenWidth() + "";
			}
			Variable v = variables.get(variable_name);
			if (v == null) {
				v = new Variable(context, variable_name);
				addVariable(v);
			}
			return v.getValue();
		}
	}

}
