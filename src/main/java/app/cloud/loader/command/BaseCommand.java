/*
 * Base for commands, holding the raw data string they were created with.
 */
package app.cloud.loader.command;

public abstract class BaseCommand implements CgCommand {

    protected String data;

    public BaseCommand(String data) {
        this.data = data;
    }
}
