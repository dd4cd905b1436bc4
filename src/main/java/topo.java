import java.io.BufferedReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Integer altitude grid indexed [first index][second index]; set records whether a grid has been
 * loaded and controls what is serialized.
 */
public class topo implements Serializable {

/*
The earth is divided in nLat in term of latitude and 
nLon in term of longitude
*/


  int nLatitude=0;
  int nLongitude=0;
  int [][] altitude;
  boolean set = false;


  /**
   * No bounds check: indexes must lie in 0..n-1, and altitude is null while set is false.
   */
  public int getAltitude(int index_latitude, int index_longitude) {
    return altitude[index_latitude][index_longitude];
  }

  public int getNLatitude () {return nLatitude;
  }

  public int getNLongitude () {return nLongitude;
  }



//for a single ASCII file, BufferedReader fileIn = ; should work
//.... Réécrit les données
  public boolean  readASCII (BufferedReader fileIn, int nLatitude_i, int  nLongitude_i)
    throws IOException, NumberFormatException{
    String chaine ;
    StringTokenizer st ;
    double t,p;
    double p_check, t_check;

//....Lecture rapide pour vérifier si le paquet de données est valide
    int [][]altitude_i = new int[nLatitude_i][nLongitude_i];
    // The file has one line per point with the first index varying fastest: three tokens, the two
    // coordinates followed by an integer altitude.
    for (int j=0; j < nLongitude_i; j++){
      for (int i=0; i < nLatitude_i; i++ ) {
        // With nLatitude_i = 361, t_check = i - 180, which runs from -180 to 180; with
        // nLongitude_i = 181, p_check = 90 - j, which runs from 90 to -90.
        t_check = i*360/(nLatitude_i-1.0)-180;
        p_check = -j*180/(nLongitude_i-1.0)+90;
        chaine = fileIn.readLine();
        if (chaine == null) throw new IOException();
        st = new StringTokenizer(chaine);
   	if (st.countTokens() != 3) throw new IOException();
        t = Double.valueOf(st.nextToken()).doubleValue();
        p = Double.valueOf(st.nextToken()).doubleValue();
        // The altitude must be an integer token; "12.5" throws NumberFormatException.
        altitude_i[i][j]=Integer.valueOf(st.nextToken()).intValue();
        // The tolerance is 0.5% of expected plus read. At 100 against 100.9 the tolerance is
        // 1.0045, so the point passes; near 0 the tolerance shrinks to nothing and the values must
        // match exactly.
        if ( Math.abs(t - t_check) > Math.abs(0.005*(t_check+t))) {
          System.out.println("i = "+i + " j = "+ j);
          System.out.println("Error: ");
	  System.out.println("  Expecting latitude "+t_check+" and got "+t);
	  throw new IOException();
        }
        if ( Math.abs(p - p_check) > Math.abs(0.005*(p_check+p))) {
          System.out.println("i = "+i + " j = "+ j);
          System.out.println("Error: ");
          System.out.println("  Expecting longitude "+p_check+" and got "+p);
          throw new IOException();
        }
      }
    }

//....Pour d'eventuelles exceptions...    

      this.nLatitude = nLatitude_i;
      this.nLongitude = nLongitude_i;
      this.altitude = new int[nLatitude_i][nLongitude_i];
      for (int j=0; j < nLongitude_i; j++){
        for (int i=0; i < nLatitude_i; i++ ) {
          this.altitude[i][j] = altitude_i[i][j]; 
        } 
      } 
      set = true;


//....Il n'y a pas d'erreurs..................

    return true;
  };

//****** Programme pour écrire e la lecture... du binaire.

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int i,j;
    // Must mirror writeObject exactly: the flag, then, only if set, both sizes and the values in
    // the same order; an unset object keeps size 0 and a null grid.
    set = in.readBoolean();

  if (set) { //To save time if the topo object is empty, ie not set...
      nLatitude = in.readInt();
      nLongitude = in.readInt();

      altitude = new int[nLatitude][nLongitude];
      for (j=0; j < nLongitude; j++){
        for (i=0; i < nLatitude; i++ ) {
          altitude[i][j]=in.readInt();
        }
      }
    }
  }

//..... Pareil pour l'écrire...

  private void writeObject(ObjectOutputStream out) throws IOException {
    int i,j;
    out.writeBoolean(set);
    if (set) {
      out.writeInt(nLatitude);
      out.writeInt(nLongitude);
      // The second index is the outer loop here and in readObject; changing one without the other
      // scrambles saved files.
      for (j=0; j < nLongitude; j++){
        for (i=0; i < nLatitude; i++ ) {
          out.writeInt(altitude[i][j]);
        }
      }
    }
  }

}
