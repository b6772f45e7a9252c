/*
 * A client command that performs its action when execute is called.
 */
package app.cloud.loader.command;

public interface CgCommand {
    void execute();
}
