/*
 * Defines an empty subclass, so all its behavior comes from iXActivity.
 */
package com.jalmelia.supersoccerchampsfre;

import com.jalmelia.ix.iXActivity;

public class iX extends iXActivity {

}
