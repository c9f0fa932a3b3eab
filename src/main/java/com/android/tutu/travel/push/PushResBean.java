/*
 * Push-registration reply; adds nothing to the fields ResponseBean carries.
 */
package com.android.tutu.travel.push;

import com.android.tutu.travel.ResponseBean;

public class PushResBean extends ResponseBean{

}
