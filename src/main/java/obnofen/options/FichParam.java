/*
 * Reads and writes line-based parameter files made of '#' comments, [section] headers and
 * key=value lines. After OpenRead, each call to read returns the next meaningful line, stores its
 * kind in m_typeLine and stores its parts in fields exposed by the getters until the next read
 * overwrites them. After OpenWrite, the write methods emit lines in the same syntax. closeFile
 * releases whichever stream is open. Open failures are printed and shown in a dialog through
 * msgErreur, while syntax errors in read are thrown with the file name and line number.
 */
package obnofen.options;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import obnofen.lang.ResourceManager;
import obnofen.outils.MsgInfo;

public class FichParam {
   Frame		m_parent;
   private String 			m_lastReadLine;
   private String			m_fileName;
   private BufferedReader	m_bufRead;
   private BufferedWriter	m_bufWrite;
   /**
    * Counts every physical line read, skipped ones included, so it matches the line number in
    * error messages and decides which comments give the file code and the version.
    */
   private int				m_indLigne;
   // Cas de lecture des lignes
   private String			m_section;
   private int				m_typeLine;
   private String			m_varName;
   private String			m_varValue;
   private int				m_intValue;
   private float			m_floatValue;
   private String			m_codeFich = "";
   private String			m_version = "";

   /**
    * Line kinds stored in m_typeLine. VARIABLE and VAR_INT share the value 2, so testing against
    * VARIABLE matches only integer lines.
    */
   final static public int		ERREUR=-1;
   final static public int		COMMENTAIRE=0;
   final static public int		SECTION=1;
   final static public int		VARIABLE=2;
   final static public int		VAR_INT=2;
   final static public int		VAR_FLOAT=3;
   final static public int		VAR_STRING=4;
   final static public int		VAR_ENUM=5;
   final static public int		VAR_CHAR=6;

   public FichParam(Frame parent)
   {
      m_parent = parent;
      m_lastReadLine = "";
      m_bufRead = null;
      m_bufWrite = null;
      m_indLigne = 0;
   }
   // Ouverture du fichier en lecture
   public boolean OpenRead(String nomFichier)
   {
      m_lastReadLine = "";
      try
      {
         // FileReader throws if the file is missing or unreadable, which leads to the catch and
         // leaves no reader open.
         m_bufRead = new BufferedReader(new FileReader(nomFichier));
         if (m_bufRead == null)
            msgErreur(ResourceManager.get("LOGMSG_IMPOSSIBLE_OUVR_FICH") + " " +
                      nomFichier);
      }
      catch(IOException e)
      {
         msgErreur(ResourceManager.get("LOGMSG_ERR_OUVRE_FICH") + " " + nomFichier);
         m_bufRead = null;
         return false;
      }
      // Resetting the counter lets the code and version lines be picked up again in a newly opened
      // file.
      m_fileName = nomFichier;
      m_indLigne = 0;
      return true;
   }
   // Ouverture du fichier en écriture
   public boolean OpenWrite(String nomFichier)
   {
      try
      {
         // FileWriter creates the file or truncates an existing one, so earlier content is gone
         // once this succeeds.
         m_bufWrite = new BufferedWriter(new FileWriter(nomFichier));
         if (m_bufWrite == null)
         {
            msgErreur(ResourceManager.get("LOGMSG_IMPOSSIBLE_OUVR_FICH") + " " +
                      nomFichier);
            return false;
         }
      }
      catch(IOException e)
      {
         msgErreur(ResourceManager.get("LOGMSG_ECHEC_ECR_FICH") + " " + nomFichier);
         return false;
      }
      m_fileName = nomFichier;
      return true;
   }
   /**
    * Requires a successful OpenWrite. Text is buffered and reaches the file only when the buffer
    * fills or closeFile flushes it.
    */
   public void write(String ligne) throws IOException
   {
      m_bufWrite.write(ligne, 0, ligne.length());
      m_bufWrite.newLine();
   }
   public void write(String key, int value) throws IOException
   {
     write(key + "=" + Integer.toString(value));
   }
   public void write(String key, double value) throws IOException
   {
      write(key + "=" + Double.toString(value));
   }
   public void write(String key, String chaine) throws IOException
   {
      // No escaping is done, but read keeps everything between the first and last quote, so inner
      // quotes survive a round trip.
      write(key+'=' + '"' + chaine + '"');
   }
   public void write(String key, boolean bool) throws IOException
   {
      // Booleans are stored as O or N, which read later reports as VAR_ENUM because they are
      // neither quoted nor numeric.
      if (bool)
         write(key+'=' + "O");
      else
         write(key+'=' + "N");
   }
   public void writeEnum(String key, String enumerate) throws IOException
   {
      write(key+'=' + enumerate);
   }
   public void writeCommentaire(String comment) throws IOException
   {
      write("#" + comment);
   }
   public void writeVersion(String version) throws IOException
   {
      // Written as the second line, after a first comment line, this is what read stores in
      // m_version.
      write("#VERSION=" + version);
   }
   public void writeSection(String section) throws IOException
   {
      write("[" + section +"]");
   }
   /**
    * Returns the next section or variable line, or null at end of file with m_typeLine left as
    * ERREUR. Requires a successful OpenRead.
    */
   public String read() throws Exception
   {
      int ind, i;
      String ligne;

      m_typeLine = ERREUR;
      while((ligne = m_bufRead.readLine()) != null)
      {
         m_indLigne++;
         ind = ligne.length();
         // Lines under three characters, blank ones included, are skipped silently; the shortest
         // valid section or assignment, such as [a] or a=1, is three characters.
         if (ind<3)
            continue;
         if (ligne.charAt(0) == '#') // Commentaire
         {
            // Vérification du code fichier
            switch(m_indLigne)
            {
               // Gestion spéciale de certaines lignes de commentaire
               case 1:
                  // Only a comment on the very first physical line becomes the file code, with its
                  // '#' removed.
                  m_codeFich = ligne.substring(1);
                  break;
               case 2:
                  // A comment on the second physical line supplies the version after its first
                  // '='; for example, '#VERSION=A' yields 'A'.
                  i = ligne.indexOf('=');
                  if (i>0)
                     m_version = ligne.substring(i + 1);
                  break;
            }
            continue;
         }
         if (ligne.charAt(0) == '[') // C'est une section
         {
            // A section line must end with ']' and hold a non-blank name after trimming; for
            // example, '[ Calib ]' gives the section 'Calib'.
            if (ligne.charAt(ind-1) != ']')
               throw new Exception(getExceptionMsg(m_fileName, m_indLigne, ligne) +
                                   ResourceManager.get("LOGTRACE_CROCHET_ATTENDU"));
            m_typeLine = SECTION;
            // On retire les crochets
            m_section = ligne.substring(1,ind-1).trim();
            if (m_section.equals(""))
               throw new Exception(getExceptionMsg(m_fileName, m_indLigne, ligne) +
                                   ResourceManager.get("LOGTRACE_SECTION_ATTENDU"));
            break;
         }
         // C'est une variable
         if ((i = ligne.indexOf('=')) <= 0)
            throw new Exception(getExceptionMsg(m_fileName, m_indLigne, ligne) +
                                ResourceManager.get("LOGTRACE_AFFECT_VAR"));
         // A variable line needs '=' after at least one character. The name and value are trimmed,
         // and neither may be empty.
         m_varName = ligne.substring(0,i);
         m_varName = m_varName.trim();
         m_varValue = ligne.substring(i+1);
         m_varValue = m_varValue.trim();
         if (m_varName.equals("") || m_varValue.equals(""))
            throw new Exception(getExceptionMsg(m_fileName, m_indLigne, ligne) +
                                ResourceManager.get("LOGTRACE_NOM_VAR_ATTENDU"));
         // A double-quoted value becomes VAR_STRING with the quotes removed.
         if (m_varValue.charAt(0) == '"')
         {
            if (m_varValue.charAt(m_varValue.length()-1) != '"')
               throw new Exception(getExceptionMsg(m_fileName, m_indLigne, ligne) +
                                   ResourceManager.get("LOGTRACE_CAR_FIN_ATTENDU"));
            m_typeLine = VAR_STRING;
            m_varValue = m_varValue.substring(1,m_varValue.length()-1);
            break;
         }
         // A single-quoted value must hold exactly one character; for example, key='c' gives
         // VAR_CHAR with the value c.
         if (m_varValue.charAt(0) == '\'')
         {
            if (m_varValue.charAt(m_varValue.length()-1) != '\'')
               throw new Exception(getExceptionMsg(m_fileName, m_indLigne, ligne) +
                                   ResourceManager.get("LOGTRACE_CAR_QUOTE_ATTENDU"));
            // Un seul caractère
            m_varValue = m_varValue.substring(1,m_varValue.length()-1);
            if (m_varValue.length() != 1)
               throw new Exception(getExceptionMsg(m_fileName, m_indLigne, ligne) +
                                   ResourceManager.get("LOGTRACE_CHAR_ATTENDU"));
            m_typeLine = VAR_CHAR;
            break;
         }
         // On test les formats possibles
         try
         {
            // Unquoted values are tried as an int, then as a float, and otherwise fall back to
            // enum: '42' gives VAR_INT, '4.2' or '1e3' gives VAR_FLOAT, and 'AUTO' gives VAR_ENUM.
            // Float.valueOf also accepts forms such as 'NaN' or '2f'.
            m_intValue = Integer.valueOf(m_varValue).intValue();
            m_typeLine = VAR_INT;
            break;
         }
         catch(Exception e)
         {}
         try
         {
            m_floatValue = Float.valueOf(m_varValue).floatValue();
            m_typeLine = VAR_FLOAT;
            break;
         }
         catch(Exception e)
         {
            m_typeLine = VAR_ENUM;
            break;
         }
      }
      // Reached both by break and at end of file, where ligne is null.
      m_lastReadLine = ligne;
      return m_lastReadLine;
   }
   private String getExceptionMsg(String filename, int indLigne,
                                  String lastReadLine)
   {
      return ResourceManager.get("LOGMGS_ERR_SYNTAX_FICH") + " " + filename +
             " " + ResourceManager.get("LOGMGS_ERR_FRM_FICHIER2") + " " +
             indLigne + " " + "'" + lastReadLine + "'. ";
   }
   public String getLastRead()
   {
      return m_lastReadLine;
   }
   /**
    * Errors closing the reader are ignored; only a failed close of the writer, where buffered
    * lines are flushed, makes this return false. Both streams are cleared so the object can be
    * reopened.
    */
   public boolean closeFile()
   {
      boolean ok = true;
      if (m_bufRead != null)
      {
         try
         {
            m_bufRead.close();
         }
         catch(Exception e) {}
         m_bufRead = null;
      }
      if (m_bufWrite != null)
      {
         try
         {
            m_bufWrite.close();
         }
         catch(Exception e) { ok = false; }
         m_bufWrite = null;
      }
      return ok;
   }
   public int getTypeLine()
   {
      return m_typeLine;
   }
   public String getVarName()
   {
      return m_varName;
   }
   public String getStringValue()
   {
      return m_varValue;
   }
   /**
    * Meaningful only right after a line of the matching kind; otherwise it holds whatever an
    * earlier line left.
    */
   public int getIntValue() throws Exception
   {
      return m_intValue;
   }
   public float getFloatValue() throws Exception
   {
      return m_floatValue;
   }
   public String getEnumValue()
   {
      return m_varValue;
   }
   /**
    * Meant for VAR_CHAR lines, where the value is exactly one character.
    */
   public char getCharValue()
   {
      return m_varValue.charAt(0);
   }
   public String getSection()
   {
      return m_section;
   }
   public int getIndLigne()
   {
      return m_indLigne;
   }
   public String getCodeFich()
   {
      return m_codeFich;
   }
   public String getVersion()
   {
      return m_version;
   }
   /**
    * Logs the message to the console and also opens an error dialog on m_parent.
    */
   private void msgErreur(String message)
   {
      System.out.println(ResourceManager.get("LOGTRACE_ERR_FICH_PARAM") + " : " +
                         message);
      new MsgInfo(m_parent, MsgInfo.ERREUR, message);
   }
}
