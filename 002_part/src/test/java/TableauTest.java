/*
 * Drives Tableau directly, without FenetreJeu: it loads a walled level from a temporary folder,
 * checks that reconstituerFichier gives the same text back, and calls update(0.01) after setting
 * the player's action or column by hand. Cells here are read at their file coordinates, with no
 * border shift. The exit tests check that an exit written as 8 is held as 6, 5, 5 in rows 11 to 13
 * of column 10.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// La copie antérieure de Tableau, sans bordure : chargement, sauvegarde et passage au niveau suivant
public class TableauTest {
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@BeforeClass
	public static void chargerRessources() {
		Ressources.initRessources();
	}

	// Niveau muré, joueur en (13, 3), levier en (13, 4) qui ouvre le bloc (10, 8), sortie en colonne 10
	String niveau(String suivant) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 20; j++) {
				int c = (i == 0 || i == 14 || j == 0 || j == 19) ? 1 : 0;
				if (i == 13 && j == 3)
					c = 5;
				if (i == 13 && j == 4)
					c = 3;
				if (i == 10 && j == 8)
					c = 2;
				if (i == 13 && j == 10)
					c = 8;
				s.append(j == 0 ? "" : " ").append(c);
			}
			s.append("\n");
		}
		// The lever line names file cell (10, 8) with type 0; the last line is the next level, a
		// file path or "fin".
		return s.append("10:8:0\n").append(suivant).toString();
	}

	String ecrire(String texte) throws IOException {
		File f = dossier.newFile();
		Files.writeString(f.toPath(), texte);
		return f.getPath();
	}

	int[] sortie(Tableau t) {
		return new int[] { t.tableau[11][10], t.tableau[12][10], t.tableau[13][10] };
	}

	@Test
	public void leLevierOuvreSaCaseEtSeSauvegardeTelQuel() throws IOException {
		String texte = niveau("fin");
		Tableau t = new Tableau(ecrire(texte));
		assertEquals(texte, t.reconstituerFichier());
		// The attack is set directly, not through a key; one update turns the lever at [13][4]
		// from 3 to 4 and clears its linked block.
		t.joueur.actionEnCours = Bonhomme.ATTAQUE;
		t.update(0.01);
		assertEquals(4, t.tableau[13][4]);
		assertEquals(0, t.tableau[10][8]);
	}

	@Test
	public void apresUneSauvegardeLaSortieMeneAuNiveauSuivant() throws IOException {
		String suivant = ecrire(niveau("fin"));
		Tableau t = new Tableau(ecrire(niveau(suivant)));
		// Saving first; the exit must still hold 6, 5, 5 afterwards.
		t.reconstituerFichier();
		assertArrayEquals(new int[] { 6, 5, 5 }, sortie(t));
		// Column 10 is the exit's column; the update loads the next level, whose start puts the
		// player at x = 3.
		t.joueur.x = 10;
		t.update(0.01);
		assertEquals("fin", t.niveauSuivant);
		assertEquals(3, t.joueur.x);
	}

	@Test
	public void unNiveauSuivantAbsentLaisseLeJoueurSurSaSortie() throws IOException {
		Tableau t = new Tableau(ecrire(niveau(new File(dossier.getRoot(), "absent").getPath())));
		t.joueur.x = 10;
		// Fifty updates on the exit with a missing next file: the player, the exit and
		// niveauSuivant read as checked below.
		for (int i = 0; i < 50; i++)
			t.update(0.01);
		assertArrayEquals(new int[] { 10, 13 }, new int[] { t.joueur.x, t.joueur.y });
		assertArrayEquals(new int[] { 6, 5, 5 }, sortie(t));
		assertEquals("fin", t.niveauSuivant);
	}
}
