/*
 * Two integer constants: _all is 0 and model is 1.
 */
package com.dranodex.saltmobile;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;
}
