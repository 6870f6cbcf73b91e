/*
 * What a module may ask of the modules manager that created it: answer a caller later, listen to
 * another module, and send another module a message.
 */
package com.netease.ntunisdk.modules.base.call;

public interface IModulesCall {
    /** An asynchronous answer of module moduleName to the caller (callType, source). */
    void callback(String moduleName, String callType, String source, String result);

    /** Lets listenerModule receive the messages that module moduleName sends back. */
    void registerModuleListener(String listenerModule, String moduleName);

    /** Delivers msg from module fromModule to module toModule. */
    void callOthersModules(String fromModule, String toModule, String msg);
}
