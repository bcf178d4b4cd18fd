/*
 * Tracks an operation's progress as a bit set of cumulative stages, from image loaded up to a
 * confirmed zone selection. Set either adds a stage or rebuilds the state up to a given stage. It
 * also saves the prior state so that deSelecteZone can return to it. The is* methods test single
 * bits or exact combinations.
 */
package obnofen;

class EtatOp {
    public static final int VIDE    = 0;
    public static final int IMAGE   = 1;
    public static final int CARTE   = 2;
    public static final int CALIBRE = 4;
    public static final int PTSTOPO = 8;
    public static final int SELECTZONE = 16;
    public static final int SELECTZONEOK = 32;

    private  int m_etatCour=0;
    private int m_lastState=0;

    public EtatOp() {
    }


    // Adds a higher state, or resets to the given state and every lower one
    public void Set(int etat){
      // The previous state is saved only while SELECTZONEOK is clear, so a confirmed selection
      // never overwrites the state restored later.
      if (m_etatCour < SELECTZONEOK)
        m_lastState = m_etatCour;
      // Example: from 7 (IMAGE|CARTE|CALIBRE), Set(PTSTOPO) gives 16>7 and so 15; Set(CARTE) gives
      // 4<=7, so the loop rebuilds 1|2 = 3.
      if (2*etat>m_etatCour)
        m_etatCour |= etat;
      else{
        m_etatCour=0;
        int j=1;
        while ( j <= SELECTZONEOK && j<=etat){
          m_etatCour |= j;
          j*=2;
        }
      }
    }

    protected int Get(){
        return m_etatCour;
    }

    protected int Last(){
      return m_lastState;
    }

    public void deSelecteZone(){
      // A value of 16 or more means a bit from SELECTZONE upwards is set; the state saved by Set
      // is then restored.
      if (m_etatCour >= SELECTZONE )
        m_etatCour = m_lastState;
    }
    public boolean isVide(){
      return m_etatCour==VIDE;
    }

    public boolean isFileImage(){
      return (m_etatCour & IMAGE )>0;
    }

    public boolean isCarte(){
      return (m_etatCour & CARTE )>0;
    }

    public boolean isCalibrated(){
      return (m_etatCour & CALIBRE )>0;
    }

    public boolean isPtTopoSet(){
      return (m_etatCour & PTSTOPO )>0;
    }

    public boolean isZoneSelected(){
        return (m_etatCour & SELECTZONE )>0;
    }

    public boolean isZoneSelectedOK(){
        return (m_etatCour & SELECTZONEOK )>0;
    }

    public boolean isOnlyFileImage(){
      return m_etatCour == IMAGE;
    }

    public boolean isOnlyCarte(){
      // True when CARTE is set and nothing above it: 2 and 3 pass, 7 fails because 7-2=5.
      return ((m_etatCour & CARTE)==CARTE) && ( (m_etatCour-CARTE)<CARTE);
    }
}
