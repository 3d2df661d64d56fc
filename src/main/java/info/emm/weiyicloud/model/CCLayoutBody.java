/*
 * Read-only holder of the layout name that the command asks for.
 */
package info.emm.weiyicloud.model;

/**
 * Data of the console's "setLayout" command.
 */
public class CCLayoutBody {
    private String layout;

    public String getLayout() {
        return layout;
    }
}
