/*
 * Drives the level editor with no window: a FenetreJeu with a ListeBlocs attached gets button
 * actions and mouse presses, and the tests read back the grid, player, enemies and levers in
 * fj.tableau. Every pixel used here falls on a cell as column x/32 + 1 and row y/32 + 1, so (100,
 * 70) is cell [3][4] and (0, 0) is [1][1]. Painting into a spare image and sampling fj.offscreen
 * checks what the editor shows. The last two tests send a level through reconstituerFichier and a
 * temporary file and back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// L'éditeur, par les boutons de ListeBlocs et la souris sur FenetreJeu, sans fenêtre
public class EditeurTest {
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	FenetreJeu fj;
	ListeBlocs liste;
	/**
	 * Target for fj.paint; the tests sample fj.offscreen, not this image.
	 */
	Graphics ecran = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB).getGraphics();

	@BeforeClass
	public static void chargerRessources() {
		Ressources.initRessources();
	}

	@Before
	public void ouvrirEditeur() {
		// A new panel and tool list for each test, so the grid edits of one test never reach the
		// next.
		fj = new FenetreJeu();
		liste = new ListeBlocs(fj);
	}

	void choisir(AbstractButton bouton) {
		liste.actionPerformed(new ActionEvent(bouton, ActionEvent.ACTION_PERFORMED, ""));
	}

	void cliquer(int x, int y) {
		// A press alone is a click; only glisser also sends a release.
		fj.mousePressed(new MouseEvent(fj, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	void glisser(int x, int y, int versX, int versY) {
		cliquer(x, y);
		// Press on the source cell, release on the target: in select mode this links the pressed
		// cell to the lever under the release.
		fj.mouseReleased(new MouseEvent(fj, MouseEvent.MOUSE_RELEASED, 0, 0, versX, versY, 1, false, MouseEvent.BUTTON1));
	}

	// Couleur peinte sous le pointeur
	int couleur(int x, int y) {
		// paint must run first so offscreen shows the current grid.
		fj.paint(ecran);
		return fj.offscreen.getRGB(x, y);
	}

	@Test
	public void chaqueOutilPoseSaCaseSousLePointeur() {
		AbstractButton[] outils = { liste.rbBloc, liste.rbBlocSolide, liste.rbLevier, liste.rbLevierDesact, liste.rbVide };
		// Expected codes in the same order as the tools; all five write cell [3][4], each over the
		// one before, and rbVide comes last to set it back to 0.
		int[] codes = { 2, 1, 3, 4, 0 };
		for (int k = 0; k < outils.length; k++) {
			choisir(outils[k]);
			cliquer(100, 70);
			assertEquals(codes[k], fj.tableau.tableau[3][4]);
			// The painted pixel must match the top-left pixel of that code's decor image.
			assertEquals(Ressources.decors[codes[k]].image.getRGB(0, 0), couleur(100, 70));
		}
	}

	@Test
	public void departEtEnnemisSousLePointeur() {
		choisir(liste.rbStart);
		cliquer(100, 70);
		// (100, 70) gives x = 100/32 + 1 = 4 and y = 70/32 + 1 = 3.
		assertEquals(4, fj.tableau.joueur.x);
		assertEquals(3, fj.tableau.joueur.y);
		choisir(liste.rbEnnemiGauche);
		cliquer(200, 300);
		choisir(liste.rbEnnemiDroite);
		cliquer(0, 0);
		// Index 0 is the first enemy placed, so list order follows click order; the third number
		// read is the direction each tool sets.
		Bonhomme gauche = fj.tableau.ennemis.get(0), droite = fj.tableau.ennemis.get(1);
		assertArrayEquals(new int[] { 7, 10, 0 }, new int[] { gauche.x, gauche.y, gauche.direction });
		assertArrayEquals(new int[] { 1, 1, 1 }, new int[] { droite.x, droite.y, droite.direction });
	}

	// Les trois cases de la colonne j, de la rangée haut vers le bas
	int[] colonne(int haut, int j) {
		return new int[] { fj.tableau.tableau[haut][j], fj.tableau.tableau[haut + 1][j], fj.tableau.tableau[haut + 2][j] };
	}

	@Test
	public void laSortieOccupeTroisCasesEtRemplaceLAncienne() {
		choisir(liste.rbSortie);
		// (630, 134) is column 19 + 1 = 20 and row 4 + 1 = 5; the exit fills the clicked row and
		// the two above it, top cell 6, then 5 and 5.
		cliquer(630, 134);
		assertArrayEquals(new int[] { 6, 5, 5 }, colonne(3, 20));
		// A second exit at [3][7] clears the three cells of the first one.
		cliquer(200, 70);
		assertArrayEquals(new int[] { 0, 0, 0 }, colonne(3, 20));
		assertArrayEquals(new int[] { 6, 5, 5 }, colonne(1, 7));
		// deux rangées du niveau au-dessus sont nécessaires
		cliquer(300, 40);
		// Row 2 leaves only rows 0 and 1 above it, so nothing is placed and the exit in column 7
		// stays.
		assertEquals(0, fj.tableau.tableau[2][10]);
		assertEquals(6, fj.tableau.tableau[1][7]);
	}

	@Test
	public void modeSelectionLieUneCaseAuLevierPuisLeBascule() {
		choisir(liste.rbLevier);
		cliquer(100, 70);
		choisir(liste.rbBloc);
		cliquer(200, 70);
		choisir(liste.rbSelect);
		// Drag from the block at [3][7] onto the lever at [3][4]; the lever records the block's
		// row, column and a type of 0.
		glisser(200, 70, 100, 70);
		Levier levier = fj.tableau.leviers[3][4];
		assertArrayEquals(new int[] { 3, 7, 0 }, new int[] { levier.blocsX[0], levier.blocsY[0], levier.blocsType[0] });
		// In select mode a click on the lever toggles it: its cell becomes 4 and the linked cell
		// takes its stored type 0.
		cliquer(100, 70);
		assertEquals(4, fj.tableau.tableau[3][4]);
		assertEquals(0, fj.tableau.tableau[3][7]);
	}

	@Test
	public void nouveauVideLaGrille() {
		choisir(liste.rbBloc);
		cliquer(100, 70);
		Tableau ancien = fj.tableau;
		choisir(liste.btnNouveau);
		// btnNouveau puts in a new Tableau rather than clearing the old one, and row 0 of the new
		// grid is wall 1.
		assertNotSame(ancien, fj.tableau);
		assertEquals(0, fj.tableau.tableau[3][4]);
		assertEquals(1, fj.tableau.tableau[0][4]);
	}

	@Test
	public void unNiveauOuvertSeSauvegardeALIdentique() throws IOException {
		int[][] g = JeuTest.grille();
		g[13][2] = 5;
		g[13][4] = 3;
		g[7][9] = 4;
		g[13][9] = 6;
		g[10][12] = 7;
		g[13][17] = 8;
		g[12][14] = 2;
		String texte = JeuTest.texte(g, "12:14:0 11:14:1", "5:3:1", "niveau2");
		File fichier = dossier.newFile();
		Files.writeString(fichier.toPath(), texte);
		fj.tableau.chargerTableau(fichier.getPath());
		// Saving just after loading must give back the exact text; the same check after the paint
		// shows painting leaves it unchanged.
		assertEquals(texte, fj.tableau.reconstituerFichier());
		// Pixel (564, 421) is row 14, column 18, where file cell [13][17] = 8 lands after the +1
		// shift; its bottom exit cell is painted as decor 5.
		assertEquals(Ressources.decors[5].image.getRGB(0, 0), couleur(17 * 32 + 20, 13 * 32 + 5));
		assertEquals(texte, fj.tableau.reconstituerFichier());
	}

	@Test
	public void unNiveauDessineSeRouvreTelQuel() throws IOException {
		choisir(liste.rbBloc);
		cliquer(200, 70);
		choisir(liste.rbLevierDesact);
		cliquer(100, 70);
		choisir(liste.rbSelect);
		glisser(200, 70, 100, 70);
		// (200, 40) is cell [2][7], so the lever is now linked to two cells.
		glisser(200, 40, 100, 70);
		choisir(liste.rbStart);
		cliquer(0, 450);
		choisir(liste.rbEnnemiDroite);
		cliquer(300, 450);
		choisir(liste.rbSortie);
		cliquer(600, 450);
		// Saved in the file so the reopened level can be checked for it.
		fj.tableau.niveauSuivant = "suite";
		File fichier = dossier.newFile();
		Files.writeString(fichier.toPath(), fj.tableau.reconstituerFichier());

		// Reopened through the constructor, so the file alone must rebuild the grid, player,
		// enemy, lever links and next level.
		Tableau rouvert = new Tableau(fichier.getPath());
		assertArrayEquals(fj.tableau.tableau, rouvert.tableau);
		assertArrayEquals(new int[] { 1, 15 }, new int[] { rouvert.joueur.x, rouvert.joueur.y });
		Bonhomme ennemi = rouvert.ennemis.get(0);
		assertArrayEquals(new int[] { 10, 15, 1 }, new int[] { ennemi.x, ennemi.y, ennemi.direction });
		Levier dessine = fj.tableau.leviers[3][4], relu = rouvert.leviers[3][4];
		assertArrayEquals(dessine.blocsX, relu.blocsX);
		assertArrayEquals(dessine.blocsY, relu.blocsY);
		assertArrayEquals(dessine.blocsType, relu.blocsType);
		assertEquals("suite", rouvert.niveauSuivant);
	}
}
