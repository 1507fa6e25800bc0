package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Cling's action invocation (the DLNA control point, not served): an action's name,
 * the service it goes to, its input and its output values.
 */
public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final Map<String, Object> input = new HashMap<>();
    private final Map<String, Object> output = new HashMap<>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String name, Object value) {
        input.put(name, value);
    }

    public Object getInput(String name) {
        return input.get(name);
    }

    public void setOutput(String name, Object value) {
        output.put(name, value);
    }

    /**
     * Gives the raw value, whereas Cling's getOutput returns an ActionArgumentValue wrapping it,
     * as its getInput does.
     */
    public Object getOutput(String name) {
        return output.get(name);
    }
}
