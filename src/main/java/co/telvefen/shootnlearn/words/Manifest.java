/*
 * Holds a single permission name string constant, nested under a permission class.
 */
package co.telvefen.shootnlearn.words;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "co.telvefen.shootnlearn.words.permission.C2D_MESSAGE";
  }
}
