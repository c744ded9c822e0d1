/*
 * Stand-in for the unserved flying.graffiti library: one doodle path kept in a label draft
 * (LabelDraft.pathDrafts). The draft only stores these records; nothing in the app reads their
 * contents, so the record is an empty serializable type.
 */
package flying.graffiti;

import java.io.Serializable;

public class PathDraft implements Serializable {
    private static final long serialVersionUID = 1L;
}
