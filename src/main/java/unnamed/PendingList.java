/*
 * Holds one static, raw-typed ArrayList shared by every user of this class.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingList {
    public static ArrayList pending = new ArrayList();
}
