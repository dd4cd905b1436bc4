/*
 * Renders a topography grid as a colored map beside a vertical color key, on screen or on a
 * printed page. Cells above the current altitude take continent colors and the rest take ocean
 * colors, each drawn from a 500-step brightness ramp. paint creates its off-screen images on its
 * first call and rebuilds the map image only when redraw has set a new altitude. It then composes
 * the map and the key into a full-size buffer and copies that buffer, scaled, to the target. print
 * runs paint with the printing flag set.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class drawCarte extends Canvas implements Printable{

    boolean DEBUG = false;
    boolean printing = false;

    int printWidth, printHeight, startPrintX, startPrintY;


    static final Color bg = Color.white;
    static final Color fg = Color.black;

    float vColorContMax = (float) 0.23529411764705882;
    float vColorContMin = (float) 0.9411764705882353;
    float hColorCont = (float) 0.10027855153203343;
    float sColorCont = (float) 0.3882352941176471;
    float hMaxCont;

    float vColorOcMax = (float) 0.19607843137254902;
    float vColorOcMin = (float) 0.9411764705882353;
    float hColorOc = (float)0.5877437325905293;
    float sColorOc = (float)0.43137254901960786;
    float hMinOc;

    Color[] contColor;
    Color[] ocColor;

    int nColor = 500;

    topo topo;
    /**
     * altitude is the level the map image was last built for, and newAltitude is the level asked
     * for by redraw.
     */
    double altitude, newAltitude;
    int widthCarte, heightCarte;
    Image carte;
    Graphics carteG;

    int wScale = 70;
    int hScale = 200;
    Image scale;
    Graphics scaleG;

    Image bgBuffer;
    Graphics bgBufferG;

    /**
     * True until the first paint creates the buffers, and reshape checks it so that it does not
     * make a buffer before paint does.
     */
    boolean firstTime = true;
    Dimension size;
    int h,w;

    // Constructor
    public drawCarte(topo topography, double altitude, float hMinOcean, float hMaxContinent){
	
	// Only newAltitude is set here; the first paint copies it into altitude when it builds the
	// map.
	this.topo = topography;
	this.hMaxCont = hMaxContinent;
	this.hMinOc = hMinOcean;
	this.newAltitude = altitude;
	this.widthCarte = topo.getNLatitude();
	this.heightCarte = topo.getNLongitude();

	createColorScale();

    }

    /**
     * Entry i gets brightness Min + i*(Max-Min)/nColor, so entry 0 is the lightest; e.g. continent
     * entry 250 has brightness 0.94 + 250*(0.235-0.94)/500 ≈ 0.59.
     */
    private void createColorScale(){

	float f;
	contColor = new Color[nColor];
	ocColor = new Color[nColor];

	for (int i=0; i < nColor; i++){

	    f = (float)(vColorContMin + ((double)i*(vColorContMax-vColorContMin)/nColor));
	    contColor[i] = Color.getHSBColor(hColorCont, sColorCont, f);
	    f = (float)(vColorOcMin + ((double)i*(vColorOcMax-vColorOcMin)/nColor));
	    ocColor[i] = Color.getHSBColor(hColorOc, sColorOc, f);

	}	

    }

    private void drawScale(Graphics g){

	int j;
	double height;

	// calculate stepping for km units on scale
	int kStep = max((int)((hMaxCont - hMinOc)/(9*1000)),1);

	// calculate string height
	FontMetrics fm = g.getFontMetrics();
	int sHeight = fm.getHeight();

	// With hMaxCont 8000 and hMinOc -11000, kStep is 19000/9000 truncated, i.e. 2, so labels fall
	// every 2 km; any range under 9000 m still gives 1.
	int wCol = wScale/3;
	int j0;

	// set background
	g.setColor(bg);
	g.fillRect(0,0,wScale,hScale);

	// draw bars for oceans
	for (int i=0; i<(hScale/2); i++){

	    // The lower half maps bottom row i=0 to hMinOc (index 499); with hScale 200, i=99 gives
	    // height hMinOc/100 and index 4.
	    height = hMinOc - 2*(double)i*hMinOc/hScale;
	    j = (int)((height*(nColor-1))/hMinOc);
	    g.setColor(ocColor[j]);
	    j0 = 3;
	    g.drawLine(j0,hScale-i,wCol, hScale-i);
	}

	// draw bars for continents
	for (int i=hScale/2;  i<hScale; i++){
	    
	    // Rows 100 to 199 give heights from 0 to 0.99*hMaxCont, i.e. indices 0 to 494, with the
	    // highest at the top.
	    height = 2*(double)(i - hScale/2) * hMaxCont / (double) hScale;
	    j = (int)((height*(nColor-1))/hMaxCont);

	    g.setColor(contColor[j]);
	    j0 = 3;
	    g.drawLine(j0, hScale-i,wCol, hScale-i);
	}

	// draw km markers on continents
	int iLast = (int)((hMaxCont - 300)/(kStep*1000))+1;
	// With hMaxCont 8000 and kStep 2, iLast is 7700/2000 truncated plus 1, i.e. 4, which gives
	// labels 0, 2, 4 and 6 km.
	int iCurrent;

	int jTh;

	for (int i=0; i<iLast; i++){
	    
	    j0 = 3;
	    
	    iCurrent = i*kStep;
	    // The baseline sits half a text height below the row for that height; 6 km with hMaxCont
	    // 8000 lands near row 100-75=25.
	    jTh = (int)(hScale/2 - iCurrent*1000*hScale/(2*hMaxCont)+0.5*sHeight);

	    g.drawString(new StringBuffer(""+iCurrent).append(" km").toString(), wCol+j0, jTh);
	}

	// draw km markers on oceans
	iLast = (int)((-hMinOc - 300)/(kStep*1000))+1;

	// Starts at 1 because the 0 km label is already drawn; with hMinOc -11000 and kStep 2, the
	// labels run from -2 to -10 km.
	for (int i=1; i<iLast; i++){
	    
	    j0 = 3;
	    
	    iCurrent = i*kStep;
	    jTh = (int)(hScale/2 + iCurrent*1000*hScale/(2*-hMinOc)+0.5*sHeight);
	    g.drawString(new StringBuffer("-").append(iCurrent).append(" km").toString(), wCol+j0, jTh);
	}

    }


    private double max(double x, double y){
	return x > y ? x : y;
    }

    private int max(int x, int y){
	return x > y ? x : y;
    }


    private double min(double x, double y){
	return x < y ? x : y;
    }

    private int min(int x, int y){
	return x < y ? x : y;
    }



    public void paint(Graphics gh){

	super.paint(gh);

	int j,j0;

	setBackground(Color.white);

	// get screen values
	w = getSize().width;
	h = getSize().height;

	if (DEBUG){
	    System.out.println("width = "+w+"\theight = "+h);
	    System.out.println("widthCarte = "+widthCarte+"\theight = "+heightCarte);
	}

	// Re-draw flags:
	boolean redrawScale=false, redrawCarte=false;

	// createImage returns null until the component is displayed, so the buffers are made here
	// rather than in the constructor.
	if (firstTime){
	    bgBuffer = createImage(w,h);
	    bgBufferG = bgBuffer.getGraphics();
	
	    // An empty topo (0 by 0) gets a 1 by 1 image, as createImage refuses a size of 0.
	    carte = createImage(max(widthCarte,1), max(heightCarte,1));
	    carteG = carte.getGraphics();
	    scale = createImage(wScale, hScale);
	    scaleG = scale.getGraphics();

	    drawScale(scaleG);

	    redrawScale = true;
	    redrawCarte = true;
	    firstTime = false;
	} else if (altitude == newAltitude) {
	    redrawCarte = false;
	} else {
	    redrawCarte = true;
	}

	// (re)-create image of map
	if (redrawCarte){
	    // Recorded first, so that a later paint at the same altitude reuses the image.
	    altitude = newAltitude;

	    // determine size of rectangle
	    int j1 = 2;
	    int j2 = 2;

	    float dd;
	    // Positive dd picks contColor by dd/hMaxCont, and other values pick ocColor by dd/hMinOc,
	    // both capped at nColor-1; e.g. dd 4000 with hMaxCont 8000 gives index 249.
	    for (int i = 0; i<heightCarte-1; i++){
		for (int ii=0; ii<widthCarte-1; ii++){
		    dd = topo.getAltitude(ii, i) - (float)altitude;
		    if (dd > 0){
			j = min((int)(dd*(nColor-1)/hMaxCont),nColor-1);
			carteG.setColor(contColor[j]);
		    } else {
			j = min((int)(dd*(nColor-1)/hMinOc),nColor-1);
			carteG.setColor(ocColor[j]);
		    }
		    carteG.drawLine(ii, i+j1-1, ii+j2-1, i);
		}
	    }
	}
	

	// fill background
	bgBufferG.setColor(bg);

	bgBufferG.fillRect(0,0,w,h);


	// resize the map (bgBuffer)
	double wZoom = (double)(w-wScale)/(double)widthCarte;
	double hZoom = (double)h/(double)heightCarte;
	// The map takes 95% of the tighter fit to the right of the key and is centered there; for an
	// 800 by 600 canvas and a 361 by 91 grid, zoom ≈ 0.95*730/361 ≈ 1.92, which gives a 693 by 174
	// image.
	double zoom = 0.95 * min(wZoom, hZoom);
	double null_x = (w-wScale-widthCarte*zoom)/2.+wScale;
	double null_y = (h-heightCarte*zoom)/2.;
	int imageW = (int)(widthCarte*zoom);
	int imageH = (int)(heightCarte*zoom);

	// draw map
	bgBufferG.drawImage(carte, (int)null_x,(int)null_y, imageW, imageH, this);
	

	// draw scale
	j0=(h-hScale)/2;
	bgBufferG.drawImage(scale, 0, j0, this);

	// ---------------------------------------------------------
	// draw to the screen which is either the real screen, or a 
	// printing device.
	// ---------------------------------------------------------
	zoom	= 1;
	int offset_x = 0, offset_y=0;
	imageW=w;
	imageH=h;

	if (printing){

	    // The image is only ever shrunk, to 99% of the tighter fit, and only when the canvas
	    // exceeds the printable area; it is then centered in that area.
	    if ( (w > printWidth) || (h > printHeight) ){
		zoom = 0.99 * min( (double)printWidth/(double)w,
				       (double)printHeight/(double)h);
		imageW = (int)(zoom*w);
		imageH = (int)(zoom*h);
	    }
	    
	    gh.setColor(Color.white);
	    gh.fillRect(startPrintX,startPrintY,1+printWidth,1+printHeight);

	    offset_x = startPrintX + (printWidth - imageW)/2;
	    offset_y = startPrintY + (printHeight - imageH)/2;
	    
	}

	if (DEBUG){
	    System.out.println("Final paint: ");
	    System.out.println("\toffset X = "+offset_x);
	    System.out.println("\toffset Y = "+offset_y);
	    System.out.println("\tzoom = "+zoom);
	    System.out.println("\timage W = "+imageW);
	    System.out.println("\timage H = "+imageH);
	}

	gh.drawImage(bgBuffer,offset_x,offset_y, imageW, imageH, this);
    }

    public int print(Graphics gh, PageFormat pf, int page) throws
    PrinterException {
	

	// Only page 0 exists, and the printing flag holds just while this paint runs.
	if (page >=1) return Printable.NO_SUCH_PAGE;
	
	printing = true;

	printHeight=(int)pf.getImageableHeight();
	printWidth=(int)pf.getImageableWidth();
	startPrintX=(int)pf.getImageableX();
	startPrintY=(int)pf.getImageableY();

	paint (gh);

	printing = false;

	return PAGE_EXISTS;
    }

    /**
     * Nothing is drawn here; the next paint rebuilds the map because altitude then differs from
     * newAltitude.
     */
    public void redraw(double newAltitude){

	this.newAltitude = newAltitude;

    }

    public void reshape(int x,int y,int width,int height) {
	
	super.reshape(x,y,width,height);
	w = getSize().width;
	h = getSize().height;
	
	// Before the first paint, paint makes the buffer itself; the map and key images keep their
	// sizes.
	if (!firstTime) {


	    bgBuffer = createImage(w,h);
	    bgBufferG = bgBuffer.getGraphics();

	}
    }

    /**
     * Skips the default background clear, since paint covers the whole area from the buffer.
     */
    public void update(Graphics g) {
	paint (g);
    }

}
