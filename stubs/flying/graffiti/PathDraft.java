/*
 * Stand-in for the graffiti library's saved stroke (flying.graffiti is vendor code no registry
 * serves). Label drafts hold a list of them; nothing in the app reads their contents.
 */
package flying.graffiti;

import java.io.Serializable;

public class PathDraft implements Serializable {
    private static final long serialVersionUID = 1L;
}
