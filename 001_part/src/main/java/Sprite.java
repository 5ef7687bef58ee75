import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

// Image d'un décor ou d'une étape d'animation
public class Sprite {
	public BufferedImage image;

	// Lit l'image du fichier, chemin relatif au dossier de lancement
	public Sprite(String nomFichier) {
		try {
			image = ImageIO.read(new File(nomFichier));
		} catch (IOException e) {
			System.out.println("Image introuvable " + nomFichier);
		}
	}

	public Sprite(BufferedImage image) {
		this.image = image;
	}
}
