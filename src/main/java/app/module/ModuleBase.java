/*
 * Abstract base for modules that ModuleManager instantiates, keys and initialises.
 */
package app.module;

public abstract class ModuleBase {

    public String moduleName = null;

    /**
     * 模块实例创建后由ModuleManager调用
     */
    public void init2() {}
}
