// Stand-in for the image library that no registry serves: writes an image through javax.imageio,
// in the format that the file name's extension gives.
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class Jimi {

    public static void putImage(Image image, String fileName) throws JimiException {
	int dot = fileName.lastIndexOf('.');
	String format = fileName.substring(dot + 1).toLowerCase();
	if (dot < 0 || !(format.equals("png") || format.equals("jpg") || format.equals("jpeg"))) {
	    throw new JimiException("no writer for " + fileName);
	}
	// JPEG takes no alpha channel, so the image is drawn into an RGB one first.
	BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null),
					      BufferedImage.TYPE_INT_RGB);
	rgb.getGraphics().drawImage(image, 0, 0, null);
	try {
	    ImageIO.write(rgb, format.equals("png") ? "png" : "jpg", new File(fileName));
	} catch (IOException e) {
	    throw new JimiException("cannot write " + fileName + ": " + e.getMessage());
	}
    }
}
