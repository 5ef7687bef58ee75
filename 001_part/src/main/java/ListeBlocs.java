/*
 * Side panel of the level editor, working on the shared FenetreJeu. The radio buttons set
 * fj.blocSel to the cell kind that later edits place, and the ButtonGroup keeps only one of them
 * selected. Ouvrir loads a file into fj.tableau and copies its next-level name into the text
 * field. Sauvegarder does the reverse: it writes the field back into the board before serialising
 * it with reconstituerFichier. Nouveau swaps in an empty Tableau. After a load or a reset, the
 * panel repaints fj so the board shows the new content at once.
 */
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ListeBlocs extends JPanel implements ActionListener {
	FenetreJeu fj;
	JRadioButton rbVide, rbBloc, rbBlocSolide, rbLevier, rbLevierDesact, rbStart, rbEnnemiGauche,rbEnnemiDroite,rbSortie, rbSelect;
	JButton btnSauver, btnOuvrir, btnNouveau;
	JFileChooser chooser;
	JTextField tfNiveauSuivant;
	public ListeBlocs(FenetreJeu fj) {
		this.fj = fj;
		// GridLayout fills rows left to right, so the order of add calls sets the layout. The
		// first five rows pair a radio button with Nouveau, Ouvrir, Sauvegarder, the label and the
		// text field. The remaining radio buttons then sit two per row.
		this.setLayout(new GridLayout(10, 2));
		ButtonGroup group =new ButtonGroup();
	
		// One chooser serves both dialogs, so a save starts in the folder used by the last open or
		// save.
		chooser = new JFileChooser();
		
		rbVide = new JRadioButton("Vide", true);
		rbVide.addActionListener(this);
		group.add(rbVide);
		this.add(rbVide);
		
		btnNouveau = new JButton("Nouveau");
		btnNouveau.addActionListener(this);
		this.add(btnNouveau);
		
		rbBloc = new JRadioButton("Bloc");
		rbBloc.addActionListener(this);
		group.add(rbBloc);
		this.add(rbBloc);
		
		btnOuvrir = new JButton("Ouvrir");
		btnOuvrir.addActionListener(this);
		this.add(btnOuvrir);
		
		rbBlocSolide = new JRadioButton("Bloc solide");
		rbBlocSolide.addActionListener(this);
		group.add(rbBlocSolide);
		this.add(rbBlocSolide);
		
		btnSauver = new JButton("Sauvegarder");
		btnSauver.addActionListener(this);
		this.add(btnSauver);
		
		rbLevier = new JRadioButton("Levier");
		rbLevier.addActionListener(this);
		group.add(rbLevier);
		this.add(rbLevier);
		
		this.add(new JLabel("Nom du fichier du niveau suivant: "));
		
		rbLevierDesact = new JRadioButton("Levier désactivé");
		rbLevierDesact.addActionListener(this);
		group.add(rbLevierDesact);
		this.add(rbLevierDesact);
		
		// Default next-level name for a new board; a load replaces it with the file's value.
		tfNiveauSuivant = new JTextField("fin");
		this.add(tfNiveauSuivant);
		
		rbStart = new JRadioButton("Point de départ");
		rbStart.addActionListener(this);
		group.add(rbStart);
		this.add(rbStart);
		
		rbEnnemiGauche = new JRadioButton("Ennemi face à la gauche");
		rbEnnemiGauche.addActionListener(this);
		group.add(rbEnnemiGauche);
		this.add(rbEnnemiGauche);
		
		rbEnnemiDroite = new JRadioButton("Ennemi face à la droite");
		rbEnnemiDroite.addActionListener(this);
		group.add(rbEnnemiDroite);
		this.add(rbEnnemiDroite);
		
		rbSortie = new JRadioButton("Sortie");
		rbSortie.addActionListener(this);
		group.add(rbSortie);
		this.add(rbSortie);
		
		rbSelect = new JRadioButton("Mode selection");
		rbSelect.addActionListener(this);
		group.add(rbSelect);
		this.add(rbSelect);
		
		this.setVisible(true);
		this.setFocusable(true);
	}
	/**
	 * Compares the event source by identity against each component. A radio click sets exactly one
	 * blocSel value, and a button click runs at most one file action.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == rbVide)
			fj.blocSel = fj.VIDE;
		if (event.getSource() == rbBloc)
			fj.blocSel = fj.BLOC;
		if (event.getSource() == rbBlocSolide)
			fj.blocSel = fj.BLOCSOLIDE;
		if (event.getSource() == rbLevier)
			fj.blocSel = fj.LEVIER;
		if (event.getSource() == rbLevierDesact)
			fj.blocSel = fj.LEVIERDESACT;
		if (event.getSource() == rbStart)
			fj.blocSel = fj.START;
		if (event.getSource() == rbEnnemiGauche)
			fj.blocSel = fj.ENNEMIGAUCHE;
		if (event.getSource() == rbEnnemiDroite)
			fj.blocSel = fj.ENNEMIDROITE;
		if (event.getSource() == rbSortie)
			fj.blocSel = fj.SORTIE;
		if (event.getSource() == rbSelect)
			fj.blocSel = fj.SELECTION;
		// The && short-circuits, so the open dialog appears only for the Ouvrir button. A
		// cancelled dialog leaves the board untouched.
		if (event.getSource() == btnOuvrir && chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			fj.tableau.chargerTableau(chooser.getSelectedFile().getAbsolutePath());
			// Refreshing the field here means a later save keeps the loaded level's next-level
			// link unless the user edits it.
			tfNiveauSuivant.setText(fj.tableau.niveauSuivant);
			fj.repaint();
		}
		if (event.getSource() == btnSauver) {
			try {
				if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					// This must come before reconstituerFichier, or the saved text would carry the
					// board's old next-level name.
					fj.tableau.niveauSuivant = tfNiveauSuivant.getText();
					String fichier = fj.tableau.reconstituerFichier();
					try (BufferedWriter writer = new BufferedWriter(new FileWriter(chooser.getSelectedFile().getAbsolutePath()))) {
						// try-with-resources closes the writer even on failure. A write error is
						// only printed to standard output, and the editor keeps running.
						writer.write(fichier, 0, fichier.length());
					} catch (IOException ex) {
						System.out.println("Probleme a la sauvegarde: " + ex);
					}
				}
			} catch (HeadlessException e) {

			}
		}
		if (event.getSource() == btnNouveau) {
			// Replaces the board outright; unsaved edits to the previous one are dropped.
			fj.tableau = new Tableau();
			fj.repaint();
		}
	}
}
