package com.dranodex.saltmobile;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name is the application id, com.dranodex.saltmobile, plus
     * ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE = "com.dranodex.saltmobile.permission.C2D_MESSAGE";
  }
}
