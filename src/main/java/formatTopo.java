/*
 * Converts a topography grid from a text file into a gzip-compressed Java-serialized topo object.
 * The constructor does the whole job in order: readTopoASCII parses the source through
 * topo.readASCII, writeBinary stores the result, and readBinary reads the output back as a check.
 * Each helper reports a failure by printing a message and returning false instead of throwing.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class formatTopo {

    public formatTopo(String sourceFile, int nLat, int nLon, String destFile){

	topo topo = new topo();

	System.out.println("Reading topography from file: "+sourceFile);
	System.out.println("   precision in latitude: "+nLat);
	System.out.println("   precision in longitude: "+nLon);
	// Nothing is written when the grid cannot be read, so a faulty source leaves destFile as it was.
	if (!readTopoASCII(sourceFile,topo,nLat,nLon)) return;
	System.out.println("Saving in file: "+destFile);
	writeBinary(topo,destFile);

	System.out.println("Trying to reread the file: "+destFile);
	// The outcome of the reread is shown only through the messages readBinary prints.
	readBinary(new topo(),destFile);

    }

    public static void main(String[] args) {

	// A wrong argument count prints usage and exits with status 0; a non-numeric grid size makes
	// Integer.valueOf throw NumberFormatException.
	if (args.length != 4){
	    System.out.println("Usage: \n   java readTopo filename nLatitude nLongitude outputfile");
	    System.out.println("Example: \n   java readTopo topo.dat 361 91 topo.out");
	    System.exit(0);
	}

	String source = args[0];
	int nLat = Integer.valueOf(args[1]).intValue();
	int nLon = Integer.valueOf(args[2]).intValue();
	String dest = args[3];

	new formatTopo(source, nLat, nLon, dest);
    }

    private boolean readBinary(topo t, String fileName) {
	
	File aFile = new File(fileName); 
	try (FileInputStream aFIS = new FileInputStream(aFile)) {
	    GZIPInputStream zIS = new GZIPInputStream(aFIS);
	    // Reading goes through the same layers as writeBinary in reverse: file, then gzip, then
	    // object stream.
	    ObjectInputStream  aOIS = new ObjectInputStream(zIS);

	    t = (topo) aOIS.readObject();

	    aOIS.close();
	    return true;

	} catch (ClassNotFoundException cnfe) {
	    System.out.println("Class Not Found in Reading");
	    return false;
	} catch (FileNotFoundException fnf ) {
	    System.out.println("File Disappeared");
	    return false;
	} catch (IOException ioe) {
	    System.out.println("IO Error...");
	    return false;
	} catch (Exception te){
	    System.out.println("Error...");
	    return false;
	}
    }

    private boolean readTopoASCII(String fileName, topo t, int nLat, int nLon) {

	File file = new File(fileName);
	try (FileReader d = new FileReader(file)) {
	    return t.readASCII(new BufferedReader(d), nLat, nLon);
	} catch (NumberFormatException nfe) {
	    System.out.println("Error in formatting");
	    return false;
	} catch (FileNotFoundException fnf) {
	    System.out.println("File Disappeared");
	    return false;
	} catch (IOException ioe) {
	    System.out.println("Error in formatting");
	    return false;
	} catch (Exception te){
	    System.out.println("Error...");
	    return false;
	}
    }


    private boolean writeBinary(topo t, String fileName) {

	File aFile = new File(fileName); 
	try (FileOutputStream aFOS = new FileOutputStream(aFile)) {
	    GZIPOutputStream zOS = new GZIPOutputStream(aFOS);
	    ObjectOutput  aOOS = new ObjectOutputStream(zOS);

	    aOOS.writeObject(t);
	    aOOS.flush();
	    // Closing the object stream flushes it and finishes the gzip trailer, which is needed for
	    // the file to be read back.
	    aOOS.close();
	    return true;
	} catch (FileNotFoundException fnf ) {
	    System.out.println("File Disappeared");
	    return false;
	} catch (IOException ioe) {
	    System.out.println("Error...");
	    return false;
	}

    }
}
