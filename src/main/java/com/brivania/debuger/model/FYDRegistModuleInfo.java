/*
 * Describes one registered module: its key, its display name, its version, and two lists of
 * FYDMethodInfo, one for ordinary methods and one for callback methods. The string getters return
 * their fields through FYStringUtils.clearNull. The list getters create and store an empty list on
 * first read, so callers can add to the result directly. getMethodMap merges both lists into one
 * map from each method key to its method name.
 */
package com.brivania.debuger.model;

import com.brivania.core.utils.FYStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FYDRegistModuleInfo {
    private String module;
    private String moduleName;
    private String version;
    private ArrayList<FYDMethodInfo> methods;
    private ArrayList<FYDMethodInfo> callbackMethods;

    public ArrayList<FYDMethodInfo> getCallbackMethods() {
        if (callbackMethods == null) {
            callbackMethods = new ArrayList<>();
        }
        return callbackMethods;
    }

    public Map getMethodMap() {
        Map methodMap = new HashMap();
        // Reads the fields directly, not through the getters, so a missing list is skipped without
        // creating an empty one.
        if (this.methods != null && methods.size() > 0) {
            for (int i = 0; i < methods.size(); i++) {
                methodMap.put(this.methods.get(i).getMethod(), this.methods.get(i).getMethodName());
            }
        }
        // Callback entries are written after the ordinary ones, so a key found in both lists takes
        // the callback's name; for example, methods [a→"x"] and callbacks [a→"y"] give {a: "y"}.
        if (this.callbackMethods != null && callbackMethods.size() > 0) {
            for (int i = 0; i < callbackMethods.size(); i++) {
                methodMap.put(this.callbackMethods.get(i).getMethod(), this.callbackMethods.get(i).getMethodName());
            }
        }
        return methodMap;
    }

    public ArrayList<FYDMethodInfo> getMethods() {
        if (methods == null) {
            methods = new ArrayList<>();
        }
        return methods;
    }

    public String getModule() {
        return FYStringUtils.clearNull(module);
    }

    public String getModuleName() {
        return FYStringUtils.clearNull(moduleName);
    }

    public String getVersion() {
        return FYStringUtils.clearNull(version);
    }

    public void setCallbackMethods(ArrayList<FYDMethodInfo> callbackMethods) {
        this.callbackMethods = callbackMethods;
    }

    public void setMethods(ArrayList<FYDMethodInfo> methods) {
        this.methods = methods;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
