/*
 * Loads every image once into static arrays that the rest of the program indexes directly, so
 * initRessources must run before any drawing; both main methods call it first. Some images are
 * derived rather than loaded. The second lever image is the first mirrored. Each joueur[0] frame
 * mirrors joueur[1]. Each enemy frame copies a player frame with pure white recoloured red. The
 * action index of joueur and ennemi follows the numbering of Bonhomme's action constants, from 0
 * for IMMOBILE to 6 for TOUCHE.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;

public class Ressources {
	public static Sprite decors[];
	public static Sprite joueur[][][];
	public static Sprite ennemi[][][];
	public static Sprite menu;
	public static Sprite titre;
	/**
	 * Frame count per action index. Slots past a count in the 30-long frame arrays stay null.
	 */
	public static int longueurAnimations[];
	public static void initRessources() {
		menu = new Sprite("sprites/menu/menu.png");
		titre = new Sprite("sprites/menu/titre.png");
	
		decors = new Sprite[7];
		decors[0] = new Sprite("sprites/decor/fond.png");
		decors[1] = new Sprite("sprites/decor/blocsolide.png");
		decors[2] = new Sprite("sprites/decor/bloc.png");
		decors[3] = new Sprite("sprites/decor/levieract.png");
		// Reads column 31-x for column x, which assumes the lever image is 32 pixels wide. Column
		// 0 receives column 31.
		BufferedImage bufImage = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				bufImage.setRGB(x, y, decors[3].image.getRGB(31-x, y));
		decors[4] = new Sprite(bufImage);
		decors[5] = new Sprite("sprites/decor/sortiebas.png");
		decors[6] = new Sprite("sprites/decor/sortiehaut.png");
	
		joueur = new Sprite[2][7][30];
		longueurAnimations = new int[7];
	
		joueur[1][0][0] = new Sprite("sprites/marche/0.png");
		longueurAnimations[0] = 1;
		for (int i = 0; i < 8; i++)
			joueur[1][1][i] = new Sprite("sprites/marche/" + i + ".png");
		longueurAnimations[1] = 8;
		for (int i = 0; i < 27; i++)
			joueur[1][2][i] = new Sprite("sprites/grimpe/" + i + ".png");
		// 27 climbing frames; Bonhomme.move raises the fighter as the animation passes frames 8
		// and 17.
		longueurAnimations[2] = 27;
		for (int i = 0; i < 10; i++)
			joueur[1][3][i] = new Sprite("sprites/attaque/" + i + ".png");
		longueurAnimations[3] = 10;
		// The parry plays attack frames 7, 6, 5 and 4, the attack's middle run in reverse.
		joueur[1][4][0] = new Sprite("sprites/attaque/7.png");
		joueur[1][4][1] = new Sprite("sprites/attaque/6.png");
		joueur[1][4][2] = new Sprite("sprites/attaque/5.png");
		joueur[1][4][3] = new Sprite("sprites/attaque/4.png");
		longueurAnimations[4] = 4;
		for (int i = 0; i < 4; i++)
			joueur[1][5][i] = new Sprite("sprites/retourne/" + i + ".png");
		longueurAnimations[5] = 4;
		for (int i = 0; i < 3; i++)
			joueur[1][6][i] = new Sprite("sprites/touche/" + i + ".png");
		longueurAnimations[6] = 3;
		// Only direction index 1 comes from files. Index 0 is built here, frame by frame, as a
		// horizontal mirror: in a 40-pixel-wide frame, column 0 takes column 39.
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < longueurAnimations[i]; j++) {
				bufImage = new BufferedImage(joueur[1][i][j].image.getWidth(), joueur[1][i][j].image.getHeight(), BufferedImage.TYPE_INT_ARGB);
				for(int x = 0; x < joueur[1][i][j].image.getWidth(); x++)
					for (int y = 0; y < joueur[1][i][j].image.getHeight(); y++)
						bufImage.setRGB(x, y, joueur[1][i][j].image.getRGB(joueur[1][i][j].image.getWidth()-1-x, y));
				joueur[0][i][j] = new Sprite(bufImage);
			}
		}
		
		// Runs after both player directions exist, so each enemy frame copies the matching
		// joueur[i][j][k].
		ennemi = new Sprite[2][7][30];
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 7; j++) {
				for (int k = 0; k < longueurAnimations[j]; k++) {
					bufImage = new BufferedImage(joueur[i][j][k].image.getWidth(), joueur[i][j][k].image.getHeight(), BufferedImage.TYPE_INT_ARGB);
					for (int x = 0; x < joueur[i][j][k].image.getWidth(); x++) {
						for (int y = 0; y < joueur[i][j][k].image.getHeight(); y++) {
							// Exact ARGB comparison with opaque white (0xFFFFFFFF). Near-white or
							// semi-transparent pixels keep their colour, and only exact matches
							// become opaque red.
							if (joueur[i][j][k].image.getRGB(x, y) == new Color(255, 255, 255).getRGB())
								bufImage.setRGB(x, y, new Color(255, 0, 0).getRGB());
							else
								bufImage.setRGB(x, y, joueur[i][j][k].image.getRGB(x, y));
						}
					}
					ennemi[i][j][k] = new Sprite(bufImage);
				}
			}
		}
	}
}
