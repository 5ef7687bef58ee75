/*
 * Game entry point. It loads the shared sprites first, then opens a window holding a FenetreJeu
 * started on the level named by the single argument, or on "campagne/1". Next it tries to play the
 * ambiance MIDI file and runs forever, calling updateMenu while jeu.menu is true and update
 * otherwise. After each step it stores the step's duration in seconds in jeu.time.
 */
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Main {
	public static void main(String[] args) {
		Ressources.initRessources();
		
		JFrame frame;
		FenetreJeu jeu;

		frame = new JFrame();
		if (args.length == 1)
			jeu = new FenetreJeu(args[0]);
		else
			jeu = new FenetreJeu("campagne/1");
		frame.add(jeu);
		frame.pack();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
		
		Sequence sequence = null;
		try {
			// Any MIDI error is swallowed, so the game runs without music.
			sequence = MidiSystem.getSequence(new File("ambiance.mid"));
			Sequencer sequencer = MidiSystem.getSequencer();
			sequencer.open();
			sequencer.setSequence(sequence);
			sequencer.start();
		} catch (InvalidMidiDataException | IOException | MidiUnavailableException e) {
		}
		while (true) {
			while (jeu.menu) {
				double debut = System.nanoTime();
				try {
					jeu.updateMenu();
					Thread.sleep(10);
				} catch (InterruptedException ex) {
				}
				// The duration includes the 10 ms sleep, so an update taking 2 ms gives jeu.time
				// of about 0.012.
				jeu.time = (System.nanoTime() - debut) / 1000000000.0;
			}
			while (!jeu.menu) {
				double debut = System.nanoTime();
				try {
					jeu.update();
					Thread.sleep(10);
				} catch (InterruptedException ex) {
				}
				jeu.time = (System.nanoTime() - debut) / 1000000000.0;
			}
		}
	}
}
