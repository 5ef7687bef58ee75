/*
 * Swing panel that either runs a tile-based platform game behind a start menu or, when built
 * without a level file, serves as a mouse-driven level editor. In game mode, key events only set
 * flags; update turns those flags into the player's next action when the player is idle, passes
 * the time step to Tableau.update and draws the frame at once. Every frame is composed in a 640 by
 * 480 offscreen image over a pre-tiled background and then copied to the screen: tiles, life
 * count, player, then enemies. In editor mode blocSel picks the tool: mousePressed writes tiles,
 * places the player or enemies, or toggles levers, and a left-button press on a plain cell
 * released over a lever links that cell to the lever. Both modes use the same Tableau grid, where
 * row i and column j are shown at ((j-1)*32, (i-1)*32).
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class FenetreJeu extends JPanel implements KeyListener, MouseListener {

	/**
	 * Frame buffer that paint and paintMenu draw into through off, so the screen gets one finished
	 * image per frame.
	 */
	BufferedImage offscreen;
	/**
	 * Background built once in the constructor by tiling decors[0]; each frame starts by copying
	 * it.
	 */
	BufferedImage fond;
	Graphics off;
	Tableau tableau;
	
	/**
	 * Step for one tick: update adds it to totalTime and passes it to tableau.update. Nothing in
	 * this class sets it.
	 */
	double time;
	
	/**
	 * Held-key flags set by keyPressed and cleared by keyReleased; update reads them only while
	 * the player is idle.
	 */
	boolean hautPresse;
	boolean basPresse;
	boolean gauchePresse;
	boolean droitePresse;
	/**
	 * Releasing W also clears this, so a press released before the player is idle gives no strike.
	 */
	boolean attaqueDemandee;
	
	/**
	 * While true, paint draws the menu and up/down move menuSelect instead of setting the held
	 * flags.
	 */
	boolean menu = true;
	/**
	 * 0 is the start entry; any other value, including -1 from the up key, is the quit entry.
	 */
	int menuSelect = 0;
	
	/**
	 * Level file reloaded by Enter on the start entry.
	 */
	String fichier = "";
	
	/**
	 * Sum of time over every update since the last start from the menu; paintMenu shows it as
	 * minutes and seconds.
	 */
	double totalTime = 0;
	/**
	 * paintMenu shows the time line only when this is non-zero.
	 */
	double dernierTemps = 0;
	
	
	/**
	 * Editor tool, one of the constants below. The tool value is not always the value written: the
	 * BLOC tool writes BLOCSOLIDE, BLOCSOLIDE writes BLOC, START moves the player, the two enemy
	 * tools add enemies, and SORTIE writes a three-cell column.
	 */
	public int blocSel=0;
	/**
	 * Codes shared by the grid and by blocSel; paint uses any positive grid code as an index into
	 * Ressources.decors.
	 */
	public final int VIDE = 0;
	public final int BLOC = 1;
	public final int BLOCSOLIDE = 2;
	public final int LEVIER = 3;
	public final int LEVIERDESACT = 4;
	public final int START = 5;
	public final int ENNEMIGAUCHE = 6;
	public final int ENNEMIDROITE = 7;
	public final int SORTIE = 8;
	public final int SELECTION = 9;
	/**
	 * Cell recorded by a SELECTION press on a cell that is not a lever, read by mouseReleased; a
	 * row of -1 means no cell was recorded.
	 */
	private int mousePressedRow,mousePressedCol;
	/**
	 * True when the last press was the left button; mouseReleased links cells only then.
	 */
	private boolean sourisGauche=false;

	/**
	 * Game mode: the level is built from fichier and only key input is registered; menu stays true
	 * until Enter on the start entry loads the level.
	 */
	public FenetreJeu(String fichier) {

		offscreen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		off = offscreen.createGraphics();
		
		fond = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		Graphics g = fond.createGraphics();
		// 20 columns by 15 rows of 32-pixel tiles fill exactly 640 by 480.
		for(int i=0; i<20; i++) {
			for(int j=0; j<15; j++) {
				g.drawImage(Ressources.decors[0].image,32*i,32*j,null);
			}
		}
		tableau = new Tableau(fichier);
		tableau.fj = this;
		this.fichier = fichier;
		// Focusable so the panel can receive the key events registered next.
		setFocusable(true);
		addKeyListener(this);
		setSize(640, 480);
		setPreferredSize(new Dimension(640, 480));
	}
	/**
	 * Editor mode: an empty Tableau and only the mouse listener, so arrow keys and Enter reach
	 * none of this panel's key handlers.
	 */
	public FenetreJeu() {

		offscreen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		off = offscreen.createGraphics();
		
		fond = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		Graphics g = fond.createGraphics();
		for(int i=0; i<20; i++) {
			for(int j=0; j<15; j++) {
				g.drawImage(Ressources.decors[0].image,32*i,32*j,null);
			}
		}
		tableau = new Tableau();
		tableau.fj = this;
		// The editor draws the level, never the menu.
		menu = false;
		setFocusable(true);
		addMouseListener(this);
		setSize(640, 480);
		setPreferredSize(new Dimension(640, 480));
	}

	/**
	 * One tick: choose the player's action from the held keys, advance the level, then draw. The
	 * action must be set before tableau.update so the level advances with this tick's choice.
	 */
	public void update() {

		totalTime += time;

		// Input starts a new action only when the player is idle, so an action under way can't be
		// cut short by another key. The priority is left, right, strike, down, then up.
		if(tableau.joueur.actionEnCours == Bonhomme.IMMOBILE) {
			// Reset on each idle tick so a new action starts its timer at 0; the shorter climb
			// cases below override it.
			tableau.joueur.actionT = 0;
			if(gauchePresse) {
				// Pressing the key opposite the facing direction turns (RETOURNE) rather than walks.
				if(tableau.joueur.direction == Bonhomme.DROITE) {
					tableau.joueur.actionEnCours = Bonhomme.RETOURNE;
				}
				else {
					tableau.joueur.actionEnCours = Bonhomme.MARCHE;
				}
			}
			else if(droitePresse) {
				if(tableau.joueur.direction == Bonhomme.GAUCHE) {
					tableau.joueur.actionEnCours = Bonhomme.RETOURNE;
				}
				else {
					tableau.joueur.actionEnCours = Bonhomme.MARCHE;
				}
			}
			else if(attaqueDemandee) {
				tableau.joueur.actionEnCours = Bonhomme.ATTAQUE;
				// Cleared when used, so one press of W gives only one strike even while the key
				// stays down.
				attaqueDemandee = false;
			}
			else if(basPresse) {
				tableau.joueur.actionEnCours = Bonhomme.PARE;
			}
			else if(hautPresse) {
				// Grab a ledge in front of the player if the surrounding cells allow it
				if(tableau.joueur.actionEnCours != Bonhomme.GRIMPE && tableau.joueur.y > 2) {
					// Only BLOC and BLOCSOLIDE count as solid; every other code is open. The
					// climb's start depends on the highest solid cell in front: at y-2 it starts
					// at actionT 0, at y-1 at 0.375, at the player's own row at 0.75, and the two
					// later starts also add 1 to y, one row down. Example facing left at x=5, y=10
					// with only (10, 4) solid: start at 0.75, y becomes 11.
					if(tableau.joueur.direction == Bonhomme.GAUCHE) {
						// Front cell at foot level is open.
						if(tableau.tableau[tableau.joueur.y][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y][tableau.joueur.x-1] != BLOCSOLIDE) {
							if(tableau.tableau[tableau.joueur.y-1][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-1][tableau.joueur.x-1] != BLOCSOLIDE) {
								// Ledge top two rows up: e.g. at x=5, y=10, (8, 4) solid with (7,
								// 4), (6, 4), (7, 5) and (8, 5) open.
								if((tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] == BLOC || tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] == BLOCSOLIDE) && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOC
								&& tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOCSOLIDE && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOC 
							 		 &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOCSOLIDE && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC
							 		 &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOCSOLIDE && tableau.tableau[tableau.joueur.y-4][tableau.joueur.x-1] != BLOC
							 		 &&  tableau.tableau[tableau.joueur.y-4][tableau.joueur.x-1] != BLOCSOLIDE){
									tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
								}
							}
							else if(tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] != BLOCSOLIDE
								 && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC && tableau.tableau[tableau.joueur.y][tableau.joueur.x] != BLOCSOLIDE
								 && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOCSOLIDE) {
								 // The cell in front at y-1 is solid but y-2 above it is open, so
								 // the climb is entered 0.375 in.
								 tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
								 tableau.joueur.actionT = 0.375;
								 tableau.joueur.y++;
							 }
							 else if(tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOCSOLIDE 
							 		 &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOCSOLIDE 
							 		 &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOCSOLIDE 
							 		 &&  tableau.tableau[tableau.joueur.y-4][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-4][tableau.joueur.x-1] != BLOCSOLIDE ) {
							 	// Otherwise a full climb from 0 needs open cells at y-3 and y-4 in
							 	// front and at y-2 and y-3 above the player.
							 	tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
							}
						}
						else if(tableau.tableau[tableau.joueur.y-1][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-1][tableau.joueur.x-1] != BLOCSOLIDE
						  && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] != BLOCSOLIDE) {
							// Front cell at foot level is solid but the two above it are open: a
							// one-cell step entered at 0.75.
							tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
							tableau.joueur.actionT = 0.75;
							tableau.joueur.y++;
						}
						else if(tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x-1] != BLOCSOLIDE
							 && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC && tableau.tableau[tableau.joueur.y][tableau.joueur.x] != BLOCSOLIDE
							 && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOCSOLIDE) {
							 // Two-cell-high step in front with y-2 open, handled like the 0.375
							 // case above.
							 tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
							 tableau.joueur.actionT = 0.375;
							 tableau.joueur.y++;
						}
						else if(tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x-1] != BLOCSOLIDE 
						 		 &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOCSOLIDE 
						 		 &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOCSOLIDE 
						 		 &&  tableau.tableau[tableau.joueur.y-4][tableau.joueur.x-1] != BLOC && tableau.tableau[tableau.joueur.y-4][tableau.joueur.x-1] != BLOCSOLIDE ) {
						 	// Solid column reaching y-2 in front: full climb from 0 under the same
						 	// headroom rule.
						 	tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
						}
					}
					else if(tableau.joueur.direction == Bonhomme.DROITE) {
						// Mirror of the left-facing tests using column x+1; both sides must change
						// together to keep climbing symmetric.
						if(tableau.tableau[tableau.joueur.y][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y][tableau.joueur.x+1] != BLOCSOLIDE) {
							if(tableau.tableau[tableau.joueur.y-1][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-1][tableau.joueur.x+1] != BLOCSOLIDE ) {
								if((tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] == BLOC || tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] == BLOCSOLIDE) && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOC
								&& tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOCSOLIDE && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOC 
							 		 &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOCSOLIDE && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC
							 		 &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOCSOLIDE && tableau.tableau[tableau.joueur.y-4][tableau.joueur.x+1] != BLOC
							 		 &&  tableau.tableau[tableau.joueur.y-4][tableau.joueur.x+1] != BLOCSOLIDE){
									tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
								}
							}
							else if(tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] != BLOCSOLIDE
								 && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC && tableau.tableau[tableau.joueur.y][tableau.joueur.x] != BLOCSOLIDE
								 && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOCSOLIDE) {
								 tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
								 tableau.joueur.actionT = 0.375;
								 tableau.joueur.y++;
							 }
							 else if(tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOCSOLIDE 
							 		 &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOCSOLIDE 
							 		 &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOCSOLIDE 
							 		 &&  tableau.tableau[tableau.joueur.y-4][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-4][tableau.joueur.x+1] != BLOCSOLIDE ) {
							 	tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
							}
						}
						else if(tableau.tableau[tableau.joueur.y-1][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-1][tableau.joueur.x+1] != BLOCSOLIDE
						  && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] != BLOCSOLIDE) {
							tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
							tableau.joueur.actionT = 0.75;
							tableau.joueur.y++;
						}
						else if(tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x+1] != BLOCSOLIDE
							 && tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC && tableau.tableau[tableau.joueur.y][tableau.joueur.x] != BLOCSOLIDE
							 && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOCSOLIDE) {
							 tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
							 tableau.joueur.actionT = 0.375;
							 tableau.joueur.y++;
						}
						else if(tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-3][tableau.joueur.x+1] != BLOCSOLIDE 
						 		 &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-3][tableau.joueur.x] != BLOCSOLIDE 
						 		 &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOC &&  tableau.tableau[tableau.joueur.y-2][tableau.joueur.x] != BLOCSOLIDE 
						 		 &&  tableau.tableau[tableau.joueur.y-4][tableau.joueur.x+1] != BLOC && tableau.tableau[tableau.joueur.y-4][tableau.joueur.x+1] != BLOCSOLIDE ) {
						 	tableau.joueur.actionEnCours = Bonhomme.GRIMPE;
						}
					}
				}
			}
		}
		else {
			// Only codes 1 to 6 are kept running (6, being hit, shields the player from the rest of
			// the same enemy strike); any other value drops back to 0 so input is read on the next
			// tick.
			if(tableau.joueur.actionEnCours != Bonhomme.ATTAQUE && tableau.joueur.actionEnCours != Bonhomme.PARE 
			  && tableau.joueur.actionEnCours != Bonhomme.GRIMPE && tableau.joueur.actionEnCours != Bonhomme.MARCHE && tableau.joueur.actionEnCours != Bonhomme.RETOURNE
			  && tableau.joueur.actionEnCours != Bonhomme.TOUCHE)
				tableau.joueur.actionEnCours = Bonhomme.IMMOBILE;
		}
		// The frame is then drawn straight away through getGraphics rather than queued with
		// repaint.
		tableau.update(time);
		paint(getGraphics());
	}
	@Override
	public void paint(Graphics g) {

		if(menu) {
			paintMenu(g);
			return;
		}

		// Layers go background, tiles, life count, player, enemies, so each covers the ones
		// before.
		off.drawImage(fond, 0, 0, null);
		
		// Rows 1 to 15 and columns 1 to 20 are drawn, row 0 and column 0 are not; cell (1, 1)
		// lands at the top-left corner. Zero cells show the background.
		for(int i=1; i<16; i++) {
			for(int j=1; j<21; j++) {
				if(tableau.tableau[i][j] > 0) {
					off.drawImage(Ressources.decors[tableau.tableau[i][j]].image,32*(j-1),32*(i-1),null);
				}
			}
		}
		off.setFont(new Font("Serif", Font.BOLD, 32));
		off.drawString(tableau.joueur.vie+ "", 10, 20);

		// Indexed by direction, action and frame; a null entry draws no player that frame.
		Sprite spriteBonhomme = Ressources.joueur[tableau.joueur.direction][tableau.joueur.actionEnCours][tableau.joueur.spriteCourant];
		if(spriteBonhomme != null) {
			// Facing right the sprite's left edge is 7 pixels into the cell; facing left its right
			// edge is 7 pixels short of the cell's right side, so wider sprites reach forward. Its
			// bottom sits on the cell's bottom. Example: a 48-pixel sprite facing left at x=5
			// spans 128-23=105 to 153=160-7.
			off.drawImage(spriteBonhomme.image,
				  (tableau.joueur.x-1)*32
				  -(tableau.joueur.direction == Bonhomme.GAUCHE ? spriteBonhomme.image.getWidth()-32+7 : -7),
				  (tableau.joueur.y-1)*32
				  -(spriteBonhomme.image.getHeight()-32), null);
		}
		
		// Enemies use the same placement rule as the player, from their own sprite table.
		for(int i=0; i<tableau.ennemis.size(); i++) {
			Sprite spriteMechant = Ressources.ennemi[tableau.ennemis.get(i).direction][tableau.ennemis.get(i).actionEnCours][tableau.ennemis.get(i).spriteCourant];
			if(spriteMechant != null) {
				off.drawImage(spriteMechant.image,
					  (tableau.ennemis.get(i).x-1)*32
					  -(tableau.ennemis.get(i).direction == Bonhomme.GAUCHE ? spriteMechant.image.getWidth()-32+7 : -7),
					  (tableau.ennemis.get(i).y-1)*32
					  -(spriteMechant.image.getHeight()-32), null);
			}
		}
		g.drawImage(offscreen, 0, 0, null);
	}

	public void paintMenu(Graphics g) {

		off.drawImage(fond, 0, 0, null);

		off.setFont(new Font("Serif", Font.BOLD, 32));
		
		off.drawImage(Ressources.menu.image,239,175,null);
		off.drawImage(Ressources.titre.image,179,75,null);
		// totalTime is split as seconds: 125.7 gives (int)5.7 = 5 seconds and (125.7-5)/60
		// truncated to 2 minutes.
		if(dernierTemps != 0) {
			int secondes = (int)(totalTime%60);
			int minutes = (int)((totalTime - secondes)/60);
			off.drawString("Dernier temps: "+minutes+" minutes "+secondes+" secondes",70,400);
		}
		// Two player frames facing each other mark the chosen entry, at y 150 for start and 200
		// for the other.
		if(menuSelect == 0) {
			off.drawImage(Ressources.joueur[1][0][0].image,220,150,null);
			off.drawImage(Ressources.joueur[0][0][0].image,410,150,null);
		}
		else {
			off.drawImage(Ressources.joueur[1][0][0].image,245,200,null);
			off.drawImage(Ressources.joueur[0][0][0].image,380,200,null);
		}
		g.drawImage(offscreen, 0, 0, null);
	}

	/**
	 * Menu counterpart of update: draws the menu at once without advancing the level.
	 */
	public void updateMenu() {
		paintMenu(getGraphics());
	}
	
	@Override
	public void keyPressed(KeyEvent ke) {
		int code = ke.getKeyCode();
		if(code == KeyEvent.VK_UP) {
			if(menu) {
				// Java's % keeps the sign, so up from 0 gives -1 and up from -1 gives 0; since any
				// non-zero value means the second entry, up and down both just toggle the two
				// entries.
				menuSelect = (menuSelect-1)%2;
			}
			else
				hautPresse = true;
		}
		else if(code == KeyEvent.VK_DOWN) {
			if(menu) {
				menuSelect = (menuSelect+1)%2;
			}
			else
				basPresse = true;
		}
		else if(code == KeyEvent.VK_LEFT) {
			// Left, right and W set their flags in menu mode too; only update reads them.
			gauchePresse = true;
		}
		else if(code == KeyEvent.VK_RIGHT) {
			droitePresse = true;
		}
		else if(code == KeyEvent.VK_W) {
			attaqueDemandee = true;
		}
		else if(code == KeyEvent.VK_ENTER && menu) {	
			// Starting reloads the level from fichier and resets the timer; a level that can't be
			// read keeps the menu. The other entry ends the JVM.
			if(menuSelect == 0) {
				if(tableau.chargerTableau(fichier))
					menu = false;
				totalTime = 0;
			}
			else {
				System.exit(0);
			}
		}
	}
	
	@Override
	public void keyReleased(KeyEvent ke) {
		// Releasing clears the matching flag, so a held key starts its action again each time the
		// player returns to idle.
		int code = ke.getKeyCode();
		if(code == KeyEvent.VK_UP) {
			hautPresse = false;
		}
		else if(code == KeyEvent.VK_DOWN) {
			basPresse = false;
		}
		else if(code == KeyEvent.VK_LEFT) {
			gauchePresse = false;
		}
		else if(code == KeyEvent.VK_RIGHT) {
			droitePresse = false;
		}
		else if(code == KeyEvent.VK_W) {
			attaqueDemandee = false;
		}
	}
	@Override
	public void keyTyped(KeyEvent ke) {
	}

	
	/**
	 * Only press and release are used by the editor; the other mouse callbacks do nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent me) {
	}

	@Override
	public void mouseEntered(MouseEvent me) {
	}

	@Override
	public void mouseExited(MouseEvent me) {
	}
	
	/**
	 * Finishes a SELECTION drag: with the left button, released over a lever tile, after a press
	 * that recorded a non-lever cell, the recorded cell joins that lever's lists.
	 */
	@Override
	public void mouseReleased(MouseEvent me) {
		// Same one-cell shift as in mousePressed.
		me.translatePoint(32, 32);
		// A press on a lever resets mousePressedRow to -1, so dragging from one lever to another
		// links nothing.
		if(sourisGauche&&blocSel==SELECTION &&(tableau.tableau[me.getY()/32][me.getX()/32]==LEVIER||tableau.tableau[me.getY()/32][me.getX()/32]==LEVIERDESACT)&&mousePressedRow!=-1) {
			// blocsX, blocsY and blocsType are parallel arrays, blocsX holding the row and blocsY
			// the column of each linked cell. A pair already present returns early, so each cell
			// is linked once.
			if(tableau.leviers[me.getY()/32][me.getX()/32].blocsX!=null) {
				for(int i=0;i<tableau.leviers[me.getY()/32][me.getX()/32].blocsX.length;i++) {
					if(tableau.leviers[me.getY()/32][me.getX()/32].blocsX[i]==mousePressedRow&&
									tableau.leviers[me.getY()/32][me.getX()/32].blocsY[i]==mousePressedCol) {
						return;
					}
				}
				// Each array grows by one by copying into a new, longer array. Example: blocsX
				// {3}, blocsY {4} and a drag from row 9, column 2 give {3, 9} and {4, 2}.
				int[] anciensBlocsX=tableau.leviers[me.getY()/32][me.getX()/32].blocsX;
				int[] anciensBlocsY=tableau.leviers[me.getY()/32][me.getX()/32].blocsY;
				int[] anciensBlocsType=tableau.leviers[me.getY()/32][me.getX()/32].blocsType;
				tableau.leviers[me.getY()/32][me.getX()/32].blocsX=new int[anciensBlocsX.length+1];
				for(int i=0;i<anciensBlocsX.length;i++) 
					tableau.leviers[me.getY()/32][me.getX()/32].blocsX[i]=anciensBlocsX[i];
				tableau.leviers[me.getY()/32][me.getX()/32].blocsY=new int[anciensBlocsY.length+1];
				for(int i=0;i<anciensBlocsY.length;i++)
					tableau.leviers[me.getY()/32][me.getX()/32].blocsY[i]=anciensBlocsY[i];
				tableau.leviers[me.getY()/32][me.getX()/32].blocsType=new int[anciensBlocsType.length+1];
				for(int i=0;i<anciensBlocsType.length;i++)
					tableau.leviers[me.getY()/32][me.getX()/32].blocsType[i]=anciensBlocsType[i];
				
				tableau.leviers[me.getY()/32][me.getX()/32].blocsX[anciensBlocsX.length]=mousePressedRow;
				tableau.leviers[me.getY()/32][me.getX()/32].blocsY[anciensBlocsY.length]=mousePressedCol;
				// Records 1 when the linked cell holds 0 at link time and 0 otherwise.
				tableau.leviers[me.getY()/32][me.getX()/32].blocsType[anciensBlocsType.length]=tableau.tableau[mousePressedRow][mousePressedCol]==0?1:0;
			}else {
				// First link on this lever: the three arrays start with one entry each.
				tableau.leviers[me.getY()/32][me.getX()/32].blocsX=new int[1];
				tableau.leviers[me.getY()/32][me.getX()/32].blocsY=new int[1];
				tableau.leviers[me.getY()/32][me.getX()/32].blocsType=new int[1];
				tableau.leviers[me.getY()/32][me.getX()/32].blocsX[0]=mousePressedRow;
				tableau.leviers[me.getY()/32][me.getX()/32].blocsY[0]=mousePressedCol;
				tableau.leviers[me.getY()/32][me.getX()/32].blocsType[0]=tableau.tableau[mousePressedRow][mousePressedCol]==0?1:0;
			}
		}
	}
	
	/**
	 * Applies the blocSel tool to the clicked cell, then repaints.
	 */
	@Override
	public void mousePressed(MouseEvent me) {
		if(me.getButton()==MouseEvent.BUTTON1)
			sourisGauche=true;
		else
			sourisGauche=false;
		// Cleared on every press so mouseReleased links only when this press recorded a cell.
		mousePressedRow=-1;mousePressedCol=-1;
		// paint draws cell (i, j) at ((j-1)*32, (i-1)*32), so the event is moved by one cell
		// before dividing by 32: a press at (100, 70) hits row 3, column 4, drawn at (96, 64).
		me.translatePoint(32, 32);
		// Each tool has its own if; blocSel holds one value, so only one branch applies.
		if(blocSel == VIDE) {
			if(tableau.tableau[me.getY()/32][me.getX()/32] == START) {
				tableau.tableau[me.getY()/32-1][me.getX()/32] = START;
				tableau.tableau[me.getY()/32-1][me.getX()/32] = ENNEMIGAUCHE;
			}
			tableau.tableau[me.getY()/32][me.getX()/32] = VIDE;
		}
		if(blocSel == BLOC) {
			// Tool and grid codes are swapped for the two block kinds.
			tableau.tableau[me.getY()/32][me.getX()/32] = BLOCSOLIDE;
		}
		if(blocSel == BLOCSOLIDE) {
			tableau.tableau[me.getY()/32][me.getX()/32] = BLOC;
		}
		if(blocSel == LEVIER) {
			// Also gives the cell a new Levier, replacing any earlier one there and its links.
			tableau.tableau[me.getY()/32][me.getX()/32] = LEVIER;
			tableau.leviers[me.getY()/32][me.getX()/32] = new Levier();
		}
		if(blocSel == LEVIERDESACT) {
			tableau.tableau[me.getY()/32][me.getX()/32] = LEVIERDESACT;
			tableau.leviers[me.getY()/32][me.getX()/32] = new Levier();
		}
		if(blocSel == START) {
			// Moves the player only; the grid is not written.
			tableau.joueur.x = me.getX()/32;
			tableau.joueur.y = me.getY()/32;
		}
		if(blocSel == ENNEMIGAUCHE) {
			// Enemies live in the ennemis list, not the grid; every click adds one more, even
			// where one already stands.
			Bonhomme b = new Bonhomme(me.getX()/32,me.getY()/32);
			b.direction = Bonhomme.GAUCHE;
			tableau.ennemis.add(b);
		}
		if(blocSel == ENNEMIDROITE) {
			Bonhomme b = new Bonhomme(me.getX()/32,me.getY()/32);
			b.direction = Bonhomme.DROITE;
			tableau.ennemis.add(b);
		}
		if(blocSel == SORTIE) {
			// Needs two level rows above the click for the three-cell column. Every existing
			// column whose top is ENNEMIGAUCHE is cleared first, so only the new one remains.
			if(me.getY()/32 > 2) {
				for(int i=1; i<16; i++) {
					for(int j=1; j<21; j++) {
						if(tableau.tableau[i][j] == ENNEMIGAUCHE) {
							tableau.tableau[i+1][j] = VIDE;
							tableau.tableau[i+2][j] = VIDE;
							tableau.tableau[i][j] = VIDE;
						}
					}
				}
				// The clicked cell is the column's bottom: a click on row 10, column 4 writes
				// START at rows 10 and 9 and ENNEMIGAUCHE at row 8.
				tableau.tableau[me.getY()/32][me.getX()/32] = START;
				tableau.tableau[me.getY()/32-1][me.getX()/32] = START;
				tableau.tableau[me.getY()/32-2][me.getX()/32] = ENNEMIGAUCHE;
			}			
		}
		if(blocSel==SELECTION) {
			// Clicking a lever flips its tile between the two lever codes and runs actionner; it
			// needs a Levier at that cell, as the lever tools create.
			if(tableau.tableau[me.getY()/32][me.getX()/32]==LEVIERDESACT) {
				tableau.tableau[me.getY()/32][me.getX()/32]=LEVIER;
				tableau.leviers[me.getY()/32][me.getX()/32].actionner(tableau);
			}else if(tableau.tableau[me.getY()/32][me.getX()/32]==LEVIER) {
				tableau.tableau[me.getY()/32][me.getX()/32]=LEVIERDESACT;
				tableau.leviers[me.getY()/32][me.getX()/32].actionner(tableau);
			}else {
				// Any other cell becomes the start of a drag to a lever.
				mousePressedRow=me.getY()/32;
				mousePressedCol=me.getX()/32;
			}
		}
		// repaint leads to paint, and menu is false in the editor, so the level is drawn.
		repaint();
	}

}
