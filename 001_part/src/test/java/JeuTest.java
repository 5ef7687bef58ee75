/*
 * Plays levels with no window: each test writes a 15x20 level text to a temporary folder, opens it
 * in a FenetreJeu whose getGraphics paints into an image, and leaves the menu with Enter. It then
 * sends key presses and fixed 0.01 updates and reads the player, enemies, grid and menu state. The
 * assertions read a file cell (r, c) at tableau[r + 1][c + 1], and player positions follow the
 * same shift, so a start at file (13, 3) is x = 4, y = 14. Helpers grille and texte are shared
 * with the editor tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Le jeu, par les touches de FenetreJeu, FenetreJeu.update et Tableau.update, sans fenêtre
public class JeuTest {
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@BeforeClass
	public static void chargerRessources() {
		Ressources.initRessources();
	}

	// Grille de fichier 15x20 : murs autour, vide dedans
	static int[][] grille() {
		// Rows 0 and 14 and columns 0 and 19 are wall 1; every other cell is 0.
		int[][] g = new int[15][20];
		for (int i = 0; i < 15; i++)
			for (int j = 0; j < 20; j++)
				g[i][j] = (i == 0 || i == 14 || j == 0 || j == 19) ? 1 : 0;
		return g;
	}

	// Texte d'un fichier niveau : la grille, puis les lignes des leviers et le niveau suivant
	static String texte(int[][] g, String... lignes) {
		StringBuilder s = new StringBuilder();
		for (int[] ligne : g) {
			for (int j = 0; j < 20; j++)
				s.append(j == 0 ? "" : " ").append(ligne[j]);
			s.append("\n");
		}
		// Each row is 20 numbers joined by single spaces and ended by a newline; the extra lines
		// are joined by newlines with no final one, so texte(g, "fin") ends in "fin".
		return s.append(String.join("\n", lignes)).toString();
	}

	String ecrire(int[][] g, String... lignes) throws IOException {
		File f = dossier.newFile();
		Files.writeString(f.toPath(), texte(g, lignes));
		return f.getPath();
	}

	// Le panneau peint dans une image, comme dans une fenêtre
	static FenetreJeu jeu(String fichier) {
		BufferedImage ecran = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		// getGraphics is overridden so update can paint into the 640x480 image with no window
		// shown.
		return new FenetreJeu(fichier) {
			@Override
			public Graphics getGraphics() {
				return ecran.getGraphics();
			}
		};
	}

	static FenetreJeu partie(String fichier) {
		FenetreJeu f = jeu(fichier);
		// Enter on the menu starts the level read from fichier.
		touche(f, KeyEvent.VK_ENTER);
		return f;
	}

	static void touche(FenetreJeu f, int code) {
		// The key is held for exactly one update of 0.01 and then released, so each call is a
		// single press.
		f.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		f.time = 0.01;
		f.update();
		f.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void ticks(FenetreJeu f, int n) {
		for (int i = 0; i < n; i++) {
			// time is set before each update, so every update sees an elapsed time of 0.01.
			f.time = 0.01;
			f.update();
		}
	}

	@Test
	public void menuDemarreLeNiveauParDefaut() {
		FenetreJeu f = jeu("campagne/1");
		// The menu image must show at (320, 225), checked against its top-left pixel.
		f.updateMenu();
		assertEquals(Ressources.menu.image.getRGB(0, 0), f.offscreen.getRGB(320, 225));
		f.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		assertEquals(1, f.menuSelect);
		f.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertEquals(0, f.menuSelect);
		// Both are changed before Enter so the checks after it show that starting reloads the
		// level and resets the clock, which one 0.01 update brings to 0.01.
		f.totalTime = 12;
		f.tableau.ennemis.clear();
		touche(f, KeyEvent.VK_ENTER);
		assertFalse(f.menu);
		assertEquals(0.01, f.totalTime, 1e-9);
		assertEquals(1, f.tableau.ennemis.size());
		assertEquals(3, f.tableau.tableau[14][5]);
		assertEquals("fin", f.tableau.niveauSuivant);
	}

	@Test
	public void marcheTourneEtChute() throws IOException {
		int[][] g = grille();
		g[13][3] = 5;
		g[13][5] = 2;
		FenetreJeu f = partie(ecrire(g, "fin"));
		Bonhomme j = f.tableau.joueur;
		touche(f, KeyEvent.VK_RIGHT);
		// The start at file column 3 is x = 4 and the block at file column 5 is column 6, so the
		// walk stops at 5.
		ticks(f, 50);
		assertEquals(5, j.x);
		// le bloc devant arrête la marche
		touche(f, KeyEvent.VK_RIGHT);
		ticks(f, 50);
		assertEquals(5, j.x);
		// la touche opposée fait d'abord tourner, sans avancer
		touche(f, KeyEvent.VK_LEFT);
		ticks(f, 50);
		assertEquals(Bonhomme.GAUCHE, j.direction);
		assertEquals(5, j.x);

		g = grille();
		g[5][5] = 5;
		f = partie(ecrire(g, "fin"));
		// From file row 5 the player falls to y = 14, the lowest open row (file row 13).
		ticks(f, 20);
		assertEquals(14, f.tableau.joueur.y);
	}

	// Joueur face à droite au pied d'un mur de h blocs : où finit-il après Haut ?
	int[] grimper(int h) throws IOException {
		int[][] g = grille();
		g[13][5] = 5;
		// The wall is at file column 6, just ahead of the start at file column 5, and rises h
		// blocks from file row 13.
		for (int i = 0; i < h; i++)
			g[13 - i][6] = 2;
		FenetreJeu f = partie(ecrire(g, "fin"));
		touche(f, KeyEvent.VK_UP);
		ticks(f, 150);
		return new int[] { f.tableau.joueur.x, f.tableau.joueur.y };
	}

	@Test
	public void grimpeSurUneMarcheMaisPasSurQuatreBlocs() throws IOException {
		// One block puts the player on top at x = 7, y = 13; two and three blocks give y 12 and
		// 11; four blocks leave him at x = 6, y = 14. Each call builds a new game.
		int[] marche = grimper(1);
		assertEquals(7, marche[0]);
		assertEquals(13, marche[1]);
		assertEquals(12, grimper(2)[1]);
		assertEquals(11, grimper(3)[1]);
		assertEquals(6, grimper(4)[0]);
		assertEquals(14, grimper(4)[1]);
	}

	@Test
	public void frapperSurUnLevierLeBasculeEtEchangeSesCases() throws IOException {
		int[][] g = grille();
		// The player starts just above the lever at file (13, 3); the line "10:8:0" links file
		// cell (10, 8), read here at [11][9].
		g[12][3] = 5;
		g[13][3] = 3;
		g[10][8] = 2;
		FenetreJeu f = partie(ecrire(g, "10:8:0", "fin"));
		ticks(f, 5);
		touche(f, KeyEvent.VK_W);
		// One hit turns the lever from 3 to 4 and clears the linked block; the second hit puts
		// both back.
		assertEquals(4, f.tableau.tableau[14][4]);
		assertEquals(0, f.tableau.tableau[11][9]);
		ticks(f, 5);
		touche(f, KeyEvent.VK_W);
		assertEquals(3, f.tableau.tableau[14][4]);
		assertEquals(2, f.tableau.tableau[11][9]);

		// refusé tant qu'un ennemi se tient devant
		f.tableau.ennemis.add(new Bonhomme(5, 14));
		ticks(f, 5);
		touche(f, KeyEvent.VK_W);
		// With an enemy at (5, 14), the hit leaves the lever at 3.
		assertEquals(3, f.tableau.tableau[14][4]);
	}

	@Test
	public void deuxCoupsRetirentUnEnnemi() throws IOException {
		// l'ennemi, une rangée plus bas, n'agit jamais : seuls les coups du joueur comptent
		int[][] g = grille();
		// The player stands on a block at file (12, 5) facing the enemy at file (13, 6), one row
		// lower.
		g[12][5] = 5;
		g[13][5] = 2;
		g[13][6] = 6;
		FenetreJeu f = partie(ecrire(g, "fin"));
		Bonhomme e = f.tableau.ennemis.get(0);
		touche(f, KeyEvent.VK_W);
		ticks(f, 60);
		// The first hit takes one life and pushes the enemy from x = 7 to 8; 60 ticks let each hit
		// run its course.
		assertEquals(1, e.vie);
		assertEquals(8, e.x);
		touche(f, KeyEvent.VK_W);
		ticks(f, 60);
		// The second hit takes the enemy out of the list.
		assertTrue(f.tableau.ennemis.isEmpty());
	}

	@Test
	public void chaqueCoupEnnemiPrendUneVieJusquAuMenu() throws IOException {
		// dos au mur, le joueur ne peut pas être repoussé hors de portée
		int[][] g = grille();
		g[13][1] = 5;
		g[13][2] = 6;
		FenetreJeu f = partie(ecrire(g, "fin"));
		Bonhomme e = f.tableau.ennemis.get(0);
		int coups = 0;
		boolean frappait = false;
		// Counts rising edges of ATTAQUE, one per enemy swing, until the menu returns or 20000
		// ticks pass.
		for (int i = 0; i < 20000 && !f.menu; i++) {
			ticks(f, 1);
			if (e.actionEnCours == Bonhomme.ATTAQUE && !frappait)
				coups++;
			frappait = e.actionEnCours == Bonhomme.ATTAQUE;
		}
		assertTrue(f.menu);
		assertEquals(0, f.tableau.joueur.vie);
		// Five swings bring vie to 0 and send the game back to the menu.
		assertEquals(5, coups);
	}

	@Test
	public void laSortieChargeLeNiveauSuivantPuisRevientAuMenu() throws IOException {
		int[][] g = grille();
		g[13][10] = 5;
		g[13][11] = 8;
		// The second level is written first so its path can be the first level's next-level line.
		String fin = ecrire(g, "fin");
		g = grille();
		g[13][2] = 5;
		g[13][3] = 8;
		FenetreJeu f = partie(ecrire(g, fin));
		touche(f, KeyEvent.VK_RIGHT);
		ticks(f, 50);
		// x = 11 is the second level's start (file column 10), so reaching the exit at file column
		// 3 loaded it.
		assertEquals(11, f.tableau.joueur.x);
		assertEquals("fin", f.tableau.niveauSuivant);
		touche(f, KeyEvent.VK_RIGHT);
		// The second level's exit, whose next level is "fin", brings back the menu within 50
		// ticks.
		for (int i = 0; i < 50 && !f.menu; i++)
			ticks(f, 1);
		assertTrue(f.menu);
		assertTrue(f.dernierTemps > 0);
		// dernierTemps holds the totalTime reached at the end.
		assertEquals(f.totalTime, f.dernierTemps, 0);
		f.updateMenu();
		boolean texte = false;
		// Some pixel of row 390 between x = 70 and 399 must differ from fond, so the menu now
		// draws something there.
		for (int x = 70; x < 400; x++)
			texte |= f.offscreen.getRGB(x, 390) != f.fond.getRGB(x, 390);
		assertTrue(texte);
	}

	@Test
	public void unFichierAbsentGardeLeMenu() {
		// partie still presses Enter; with a missing file the menu stays.
		FenetreJeu f = partie(new File(dossier.getRoot(), "absent").getPath());
		assertTrue(f.menu);
	}
}
