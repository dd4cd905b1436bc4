/*
 * Builds an AWT window that shows a topographic map in a drawCarte component, with a side panel
 * for a sea level height in metres. Map data comes from gzip-compressed serialized topo objects,
 * one per entry of the topoFile table. The constructor fills that table, loads map 0 and calls
 * buildUI, which sets the carte, fhOcean and newModel fields that later handlers rely on. Every
 * button and menu item reports to actionPerformed, which dispatches on source or action command to
 * redraw at a new level, export an image through Jimi, print, show the about box or switch maps.
 */
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

//****************************************************************************************
// Programme pour tracer des cartes topographiques à partir des fichiers 
// donnés dans la classe topo
//****************************************************************************************


public class plotTopoAppli extends Frame implements ActionListener {

  /**
   * Gates the console trace messages in buildUI and loadTopo.
   */
  boolean DEBUG = false;

//...Some variables that might be passed as arguments at some point:
  static final Color bg = Color.white;
  static final Color fg = Color.black;
  

  /**
   * Holds the ocean height in metres, parsed when Enter is pressed or Ok is clicked; it is reset
   * to "0" whenever a new map is loaded.
   */
  TextField fhOcean;
  Button newModel;
  /**
   * Replaced by a new instance in updateUITopo, so code must read this field each time rather than
   * keep the old reference.
   */
  drawCarte carte;


//...Constantes definissant le titre des boutons..........................
  static int nTopo = 0;
  /**
   * Parallel tables indexed by map number i, which is also the suffix of the "carte"+i action
   * command; nTopo must equal their length.
   */
  static String [] topoFile;
  static String [] titreFile;
  /**
   * Last directory picked in the save dialog, reused as its starting directory; null until the
   * first successful save.
   */
  static String currentDirectory;
  static String texteAPropos = "\n"
                    +"  Effet du niveau des océans sur la topographie\n\n"
		    +"  Programme d'aide à l'enseignement, conçut et écrit en java par Paul Durand pour le compte de de Geo-Exemple: \n"
		    +"    http://www.geo.example/\n\n"
		    +"  © Paul DURAND, 2002\n"
		    +"    http://auteur.example/\n\n"
		    +"  Ce programme peut être distribué librement.";

//....Specifies appearence of window at startup..........................

  public plotTopoAppli(){ 

    //....Programme creé pour gérer toutes les différentes cartes possibles
    nTopo = 5;
    // Filled before buildUI runs, because buildUI reads titreFile to build the Carte menu.
    topoFile = new String [nTopo];
    titreFile = new String [nTopo];
    topoFile[0] = "monde.dat";     titreFile[0] = "Le Monde";
    topoFile[1] = "mondeB.dat";    titreFile[1] = "Le Monde (haute résolution)";
    topoFile[2] = "europe.dat";    titreFile[2] = "L'Europe";
    topoFile[3] = "europeB.dat";   titreFile[3] = "L'Europe (haute résolution)";
    topoFile[4] = "france.dat";    titreFile[4] = "La France";

    // Colour range handed to drawCarte; updateUITopo repeats the same two values, so a change must
    // be made in both places.
    float minAltitude = -5000.0f;
    float maxAltitude = 5000.0f;

    setTitle("Niveau de la mer");
    addWindowListener(new WindowAdapter()
      { public void windowClosing(WindowEvent e){  System.exit(0);}}
     );


    //....Recupere les fichiers et trace la carte.........................

    int iCarte;
    iCarte = 0;
    // On a read failure the result is an empty topo (set is false), not null.
    topo monsieurTopo=loadTopo(topoFile[iCarte]);
    buildUI(this,monsieurTopo, minAltitude, maxAltitude);

    setSize(new Dimension(800, 400));
    setVisible(true);
    
  }

//************************************************************************
//***********Gestion des actions***************************************

  public void actionPerformed(ActionEvent e) {
    double niveauOcean;

    String actionCommand = e.getActionCommand();
    // Enter in the text field is identified by its source, and the Ok button by its "newCarte"
    // command; both paths parse the field and redraw.
    if (e.getSource().equals(fhOcean) || (e.getActionCommand()).equals("newCarte"))
    {
        niveauOcean = 0;
        try {
            // Parsed before the controls are disabled, so text such as "abc" returns here with the
            // map and controls unchanged.
            niveauOcean = Double.valueOf(fhOcean.getText()).doubleValue();
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Both inputs stay disabled while redraw runs so that a second request cannot start in
            // the middle of one.
            newModel.setEnabled(false);
            fhOcean.setEnabled(false);
            carte.redraw(niveauOcean);
            carte.repaint();
            repaint();
            newModel.setEnabled(true);
            fhOcean.setEnabled(true);

            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        } catch (NumberFormatException n) {
            return;
        }
        return;
    }
    else if(actionCommand.equals("quit")) { System.exit(0);       }
    else if(actionCommand.equals("exportjpg")) { saveImage("jpg");       }
    else if(actionCommand.equals("exportpng")) { saveImage("png");       }
	
    else if(actionCommand.equals("print")) { 
      PrinterJob printJob = PrinterJob.getPrinterJob();
      PageFormat pg = printJob.pageDialog(printJob.defaultPage());
      // carte serves as the Printable, using the page format the user chose in the page dialog.
      printJob.setPrintable(carte, pg);

      // Printing happens only if the user confirms the print dialog; print errors are only dumped
      // as a stack trace.
      if (printJob.printDialog()) {
	try {
	  printJob.print();
	} catch(Exception x) {
	  x.printStackTrace();
	}
      }

    }

    else if(actionCommand.equals("apropos")) {
      new about(this, "A propos...",texteAPropos).show();
      System.out.println(actionCommand+"\n");
    }
    else {
      // Matches "carte0" to "carte4" against the built menu commands; a command that matches none
      // has no effect.
      for (int i = 0; i < nTopo; i++) {
	if(actionCommand.equals("carte"+i)) {
	  updateUITopo(loadTopo(topoFile[i]));
	  repaint();
	}
      }

    }
    return;
  }




//************************************************************************
//******Interface graphique................................................


  private void buildUI(Frame gui, topo monsieurTopo, float minAltitude, float maxAltitude) {
    MenuBar  menuBar = null;
    Menu     menu = null;
    MenuItem menuItem = null;
    double niveauOcean=0;

    setBackground(bg);
    setForeground(fg);

    gui.setLayout(new BorderLayout());

//........Creating the maps and text fields ..............................
    if(DEBUG) System.out.println("Creating map object");
    // The map starts at level 0, which agrees with the "0" placed in fhOcean below.
    carte = new drawCarte(monsieurTopo,niveauOcean,minAltitude, maxAltitude);

//........Draw the left menu 	............................................
    if(DEBUG) System.out.println("Build UI");
    gui.add(carte,BorderLayout.CENTER);

    //.........Les entrees de texte
    Panel sidePanel = new Panel();
    Panel topPanel = new Panel();
    Label fhLabel = new Label("H (m)");
 
    fhOcean = new TextField("0", 5);
    fhOcean.addActionListener(this);
 
    Panel labelPanel = new Panel();
    labelPanel.setLayout(new GridLayout(0,1));
    labelPanel.add(fhLabel);

    Panel fieldPanel = new Panel();
    fieldPanel.setLayout(new GridLayout(0,1));
    fieldPanel.add(fhOcean);

    topPanel.setLayout(new BorderLayout());

    topPanel.add(labelPanel,BorderLayout.CENTER);
    topPanel.add(fieldPanel,BorderLayout.EAST);
 
//........Bouton pour la mise a jour ......................................
 
    newModel  = new Button("Ok");

    newModel.addActionListener(this);
    newModel.setActionCommand("newCarte");
    Panel bottomPanel = new Panel();
    bottomPanel.add(newModel);

//........Contruction du panneau latéral ..................................

    GridBagLayout gridbag = new GridBagLayout();
    // Puts topPanel in row 0 and the Ok button's panel in row 1 of a single column, each stretched
    // horizontally.
    GridBagConstraints c = new GridBagConstraints();

     sidePanel.setLayout(gridbag);

     c.fill = GridBagConstraints.HORIZONTAL;
     c.gridheight = 1;
     c.weightx = 0.5;
     c.gridx=0; c.gridy=0;
     gridbag.setConstraints(topPanel, c);
     sidePanel.add(topPanel);

     c.gridheight = 1;
     c.weightx = 0.5;
     c.gridx=0; c.gridy=1;
     gridbag.setConstraints(bottomPanel, c);
     sidePanel.add(bottomPanel);

     gui.add(sidePanel,BorderLayout.WEST);

    Label signature = new Label("© Paul DURAND, 2002");
    gui.add(signature,BorderLayout.SOUTH);

//........Start building the menu ..................................

    menuBar = new MenuBar();
    // Each item added below gets an action command that actionPerformed compares against, so the
    // strings must match exactly.
    gui.setMenuBar(menuBar);


//........Menu File.........................................................

    menu = new Menu("Fichier", true);

    menuItem = new MenuItem("Exporter en jpg...");
    menuItem.addActionListener(this);
    menuItem.setActionCommand("exportjpg");
    menu.add(menuItem);
    menuItem = new MenuItem("Exporter en png...");
    menuItem.addActionListener(this);
    menuItem.setActionCommand("exportpng");
    menu.add(menuItem);


    menuItem = new MenuItem("Imprimer...");
    menuItem.addActionListener(this);
    menuItem.setActionCommand("print");
    menu.add(menuItem);


    menuItem = new MenuItem("Quitter"); 
    menuItem.addActionListener(this);
    menuItem.setActionCommand("quit");
    menu.add(menuItem);

    menuBar.add(menu);

//..........Menu pour le choix des cartes

    if (nTopo > 0){

      menu = new Menu("Carte", true);
      // The item at position i carries command "carte"+i, which actionPerformed maps back to
      // topoFile[i].
      MenuItem carteItem [] =  new MenuItem [nTopo];

      for (int i = 0; i < nTopo; i++) {
        carteItem[i]= new MenuItem(titreFile[i]);
        carteItem[i].addActionListener(this);
        carteItem[i].setActionCommand("carte"+i);
        menu.add(carteItem[i]);
      }
      menuBar.add(menu);

    }

//..........A propos
    menu = new Menu("Aide", true);
    menuItem = new MenuItem("A propos..."); 
    menuItem.addActionListener(this);
    menuItem.setActionCommand("apropos");
    menu.add(menuItem);
    menuBar.add(menu);

//....Fin de la mise en place de l'interface
    if(DEBUG) System.out.println("Done with build UI");
    return;

  }

//************************************************************************
//........Corrige l'extension d'une image


//....Corrige l'extension ................................................

  private String correctExtension(String fileName, String ext){
    // Keeps the name when its extension, lowercased by getExtension, already matches the format
    // and otherwise appends one: "map.PNG" stays as it is for png, "map.jpeg" stays for jpg, and
    // "map.jpg" becomes "map.jpg.png" for png.
    String get_ext = getExtension(fileName);
     
    if (ext.equals("png")){
      if (get_ext != null && (get_ext.equals("png"))) {
	return (fileName);   
      }
      return (fileName+".png");
    }
    else {
      if (get_ext != null && (get_ext.equals("jpg") || get_ext.equals("jpeg"))) {
	return (fileName);   
      }
      return (fileName+".jpg");
    }
  }

//....Demontre l'ecxtension d'un fichier..................................
  private static String getExtension(String fileName) {
    String ext = null;
    // A dot at index 0 or at the last position gives null, so ".hidden" and "map." have no
    // extension, while "a.B" gives "b".
    int i = fileName.lastIndexOf('.');
    if (i > 0 && i < fileName.length() - 1) {
      ext = fileName.substring(i+1).toLowerCase();
    }
    return ext;
  }

//************************************************************************
//*************Load in the data......................................

  private topo loadTopo(String topoFile) {
    // readBinary already catches its own errors, so the fallback here mostly yields the empty topo
    // created on this line.
    topo monsieurTopo = new topo();
    try {
      monsieurTopo=readBinary(topoFile);
    } catch(Exception e) {
      System.out.println("I could not read "+topoFile); return monsieurTopo;
    }
    if (DEBUG) System.out.println("I read "+topoFile);
    return monsieurTopo;
  }

//****************************************************************
//..............Main
//****************************************************************


  public static void main(String args[]) {

    new plotTopoAppli();
    return;
  }

//****************************************************************
//..............Lecture du binaire.....................................
  private  topo readBinary(String fileName) {
    // Wraps the file in gzip and then object streams; topo's custom readObject reads a set flag,
    // then the two sizes, then the altitudes column by column. Any error is printed and the empty
    // topo is returned.
    topo monsieurTopo = new topo();

    File file = new File(fileName);
    try (FileInputStream fis = new FileInputStream(file)) {
      GZIPInputStream gis = new GZIPInputStream (fis);
      ObjectInputStream ois = new ObjectInputStream(gis);
      monsieurTopo = (topo)ois.readObject();
      ois.close();
    } catch(ClassNotFoundException e) {
      System.out.println("Class Not Found in Reading");
    } catch (FileNotFoundException e) { 
      System.out.println("File Disappeared");    
    } catch(Exception e) {
      System.out.println("Error...");
    }
    return monsieurTopo;
  }


//***********************************************************************
// This routine does the actual saving of a file
  protected void saveImage(String ext) {

    FileDialog file_window; 
    String file;

    // Renders the map off screen at its current on-screen size by calling paint into an image,
    // before the dialog opens.
    Rectangle r = carte.getBounds();
    Image image = createImage(r.width, r.height);
    Graphics image_g = image.getGraphics();
    carte.paint(image_g);
    // display file dialog, so user can choose file to save to.
    file_window = new FileDialog (this, "Save Image in "+ext);
    file_window.setMode(FileDialog.SAVE);
    if (currentDirectory != null){
      file_window.setDirectory(currentDirectory);
    }
    file_window.show();
    // The dialog gives null when cancelled; the graphics context is released before returning.
    if ((file = file_window.getFile()) == null) {
      image_g.dispose();
      return;
    }
    // Just in case user supplied no extension, or the wrong one
    file = correctExtension(file,ext);
    try {
      // The directory is remembered only after the user has picked a file.
      currentDirectory = file_window.getDirectory();
      saveImage((file_window.getDirectory()) +File.separator +  file, image);
    } catch (IOException e) { 
      System.out.println(e.getMessage());
      image_g.dispose();
      return;
    }
    image_g.dispose();
  }

//***********************************************************************
// Saves image using Jimi
  protected void saveImage(String f, Image image) throws IOException {
    try {
      // Receives a path whose name correctExtension has made end in .png, .jpg or .jpeg.
      Jimi.putImage(image, f);
    } catch (JimiException e) {
      // Rewrapped so the caller handles a single exception type; the caller prints its message.
      throw new IOException("Error saving image: "+e.getMessage());
    }
  }


//******************************************
//......Mise a jour de la carte affichee
  private void updateUITopo(topo monsieurTopo){
  
    double niveauOcean=0;
    float minAltitude = -5000.0f;
    float maxAltitude = 5000.0f;

    // Records the frame and map sizes because pack resizes the frame to its preferred layout; the
    // map size is set before and after pack and the frame size restored, so the swap keeps the
    // window as it was.
    Dimension frameSize = this.getSize();
    Dimension d = carte.getSize();
    this.remove(carte);
    carte = new drawCarte(monsieurTopo,niveauOcean,minAltitude, maxAltitude);
    this.add(carte,BorderLayout.CENTER);
    // Reset to "0" to agree with the level of 0 passed to the new map.
    fhOcean.setText("0");
    carte.setSize(d);
    this.pack();
    carte.setSize(d);
    this.setSize(frameSize);
	  
  }

}
