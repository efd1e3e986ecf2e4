package com.gartabex.wuy;

public final class Manifest {
  /**
   * Holds permission names as string constants for use in code.
   */
  public static final class permission {
    /**
     * Permission to receive Google Cloud Messaging.
     */
    public static final String C2D_MESSAGE = "com.wellabex.weupdateyou.permission.C2D_MESSAGE";
  }
}
