/*
 * Starts the level editor. It loads sprites, then places a FenetreJeu built without a level name
 * next to a ListeBlocs tool panel on the window's east side.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class MainEditeur {
	public static void main(String args[]) {
		Ressources.initRessources();
		
		JFrame frame = new JFrame();

		FenetreJeu jeu = new FenetreJeu();
		frame.add(jeu);
		frame.add(new ListeBlocs(jeu), BorderLayout.EAST);
		frame.pack();

		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
