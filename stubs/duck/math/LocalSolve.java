/*
 * Remplaçant (stand-in) de duck.math.LocalSolve (bibliothèque privée "duck") :
 * moindres carrés par décomposition QR de Householder.
 */
package duck.math;

public class LocalSolve {

  /**
   * Resout au sens des moindres carres a.x = b.
   * @param a matrice rows x cols rangee par lignes (modifiee)
   * @param b second membre de taille rows (modifie)
   * @return x de taille cols
   * @throws Exception si le systeme est de rang insuffisant
   */
  public static double[] leastsquare(double[] a, double[] b, int rows, int cols) throws Exception {
    if (rows < cols) throw new Exception("Systeme sous-determine");
    double normeMax = 0;
    for (int i = 0; i < rows * cols; i++) normeMax = Math.max(normeMax, Math.abs(a[i]));
    double[] diag = new double[cols];
    for (int k = 0; k < cols; k++) {
      double norme = 0;
      for (int i = k; i < rows; i++) norme = Math.hypot(norme, a[i * cols + k]);
      if (norme <= 1e-12 * Math.max(normeMax, 1e-300))
        throw new Exception("Systeme singulier (points alignes ?)");
      if (a[k * cols + k] > 0) norme = -norme;
      for (int i = k; i < rows; i++) a[i * cols + k] /= -norme;
      a[k * cols + k] += 1.0;
      for (int j = k + 1; j < cols; j++) {
        double s = 0;
        for (int i = k; i < rows; i++) s += a[i * cols + k] * a[i * cols + j];
        s = -s / a[k * cols + k];
        for (int i = k; i < rows; i++) a[i * cols + j] += s * a[i * cols + k];
      }
      double s = 0;
      for (int i = k; i < rows; i++) s += a[i * cols + k] * b[i];
      s = -s / a[k * cols + k];
      for (int i = k; i < rows; i++) b[i] += s * a[i * cols + k];
      diag[k] = norme;
    }
    double[] x = new double[cols];
    for (int k = cols - 1; k >= 0; k--) {
      double s = b[k];
      for (int j = k + 1; j < cols; j++) s -= a[k * cols + j] * x[j];
      x[k] = s / diag[k];
    }
    return x;
  }
}
