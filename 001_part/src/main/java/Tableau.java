import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

//Gestion générale d'un tableau d'un niveau, création, mouvements, évolution dans le temps
public class Tableau {

	/**
	 * Indexed [y][x]. Codes 1 and 2 are solid, 3 and 4 are the two lever states, and 5 and 6 are
	 * exit door cells.
	 */
	public int [][] tableau;

	/**
	 * Non-null only where tableau held 3 or 4 when the level was loaded.
	 */
	public Levier[][] leviers;		// leviers;
	
	public Bonhomme joueur;			// joueur
	public Vector<Bonhomme> ennemis;	// bonhomme ennemi, qui bouge automatiquement avec l'IA pour se battre contre le joueur

	public String niveauSuivant;	// si fin du niveau, charger le niveau suivant

	FenetreJeu fj;
	
	// Constructeur chargeant un fichier niveau
	public Tableau(String nomFichier) {
		chargerTableau(nomFichier);
	}

	// Constructeur par défaut, créant un tableau vide à remplir avec l'éditeur de niveaux
	public Tableau() {
		tableau = new int[17][22];
		leviers = new Levier[17][22];
		// Fill everything with 1, then clear the inner 15x20 area, leaving a one-cell solid
		// border.
		for (int i = 0 ; i < 17 ; i++) {	// bordure de blocs de décor autour du tableau
			for (int j = 0 ; j < 22 ; j++) {
				tableau[i][j] = 1;
			}
		}
		for (int i = 1 ; i < 16; i++) {
			for (int j = 1 ; j < 21; j++) {
				tableau[i][j] = 0;
			}
		}
		ennemis = new Vector<Bonhomme>();
		joueur = new Bonhomme(10, 10);
		// "fin" makes finishing this level return to the menu.
		niveauSuivant = new String("fin");
	}

	// Charger un fichier niveau et le mettre en mémoire ; renvoie false si le fichier n'a pu être lu
	public boolean chargerTableau(String nomFichier) {

		tableau = new int[17][22];
		leviers = new Levier[17][22];
		for (int i = 0 ; i < 17 ; i++) {	// bordure de blocs de décor autour du tableau
			for (int j = 0 ; j < 22 ; j++) {
				tableau[i][j] = 1;
			}
		}
		Vector<Levier> leviersList = new Vector<Levier>();
		ennemis = new Vector<Bonhomme>();
		joueur = new Bonhomme(10, 10);

		String ligneLue = null;
		try {
			BufferedReader in = new BufferedReader( new FileReader(nomFichier));
			// The file holds 15 lines of 20 space-separated codes. They are stored at rows 1..15
			// and columns 1..20, so the border of 1s keeps every neighbour lookup (x±1, y-2..y+1)
			// inside the 17x22 array. A shorter line or file throws an unchecked exception, which
			// the IOException handler does not catch.
			for (int i = 1 ; i < 16 ; i++) {
				ligneLue = in.readLine();
				String[] tabBlocs = ligneLue.split(" ");
				for (int j = 1 ; j < 21; j++) {
					tableau[i][j] = Integer.parseInt(tabBlocs[j - 1]);
					if (tableau[i][j] == 3 || tableau[i][j] == 4) {
						leviers[i][j] = new Levier();
						leviersList.add(leviers[i][j]);
					} else {
						leviers[i][j] = null;
					}
					if (tableau[i][j] == 5) {		// détection de joueur
						tableau [i][j] = 0;
						joueur.x = j;
						joueur.y = i;
					} else if (tableau[i][j] == 6) {		// détection d'ennemi
						tableau [i][j] = 0;
						Bonhomme nouvelEnnemi = new Bonhomme(j, i);
						nouvelEnnemi.direction = Bonhomme.GAUCHE;
						nouvelEnnemi.vie = 2;
						ennemis.add(nouvelEnnemi);
					} else if (tableau[i][j] == 7) {	// détection d'ennemi
						tableau [i][j] = 0;
						Bonhomme nouvelEnnemi = new Bonhomme(j, i);
						nouvelEnnemi.direction = Bonhomme.DROITE;
						nouvelEnnemi.vie = 2;
						ennemis.add(nouvelEnnemi);
					} else if (tableau[i][j] == 8) {	// détection de la porte de sortie
						tableau [i][j] = 5;
						tableau [i-1][j] = 5;
						tableau [i-2][j] = 6;
					}
				}
			}
			// Chargement des leviers
			for (int i = 0 ; i < leviersList.size() ; i++) {
				ligneLue = in.readLine();
				leviersList.get(i).setBlocs(ligneLue);
			}
			// The last line names the next level file. "fin" returns to the menu once this level
			// is done.
			niveauSuivant = in.readLine();
			in.close();
		}
		catch (IOException e) {
			// On a missing file the grid stays fully solid, the player sits at (10,10), and
			// niveauSuivant keeps its previous value; false tells the caller not to play it.
			System.out.println("Fichier introuvable " + nomFichier);
			return false;
		}
		return true;
	}


	// contrôle des déplacements et IA de l'ennemi
	public void update(double dt) {
		// Fin du niveau
		if (tableau[joueur.y][joueur.x] == 5 && tableau[joueur.y - 1][joueur.x] == 5) {
			// Reached when the player stands on the two 5 cells of the exit door. chargerTableau
			// replaces joueur and ennemis, so the rest of this update acts on the new level.
			if (niveauSuivant.equals("fin")) {
				fj.menu = true;
				fj.dernierTemps = fj.totalTime;
			} else if (!chargerTableau(niveauSuivant)) {
				fj.menu = true;		// niveau suivant introuvable : retour au menu
			}
		}

		updateBonhomme(joueur, dt);

		// IA des ennemis : une nouvelle action n'est choisie que lorsque l'ennemi est au repos
		for (int i = 0 ; i < ennemis.size() ; i++) {
			// Vertical reach: the enemy's row may equal the player's row or be one or two rows
			// above it.
			if (ennemis.get(i).actionEnCours == Bonhomme.IMMOBILE) {
				ennemis.get(i).actionT = 0;
				// Si le joueur est sur une case atteignable
				if (ennemis.get(i).y == joueur.y || ennemis.get(i).y == (joueur.y - 1) || ennemis.get(i).y == (joueur.y - 2)) {
					// s'il est plus loin que deux cases, l'approcher
					if (ennemis.get(i).x > joueur.x) {
						ennemis.get(i).direction = Bonhomme.GAUCHE;
						// The enemy walks only when 3 to 7 columns away. With the player at x=5,
						// an enemy at x=8..12 advances, one at x=6 or 7 may strike, and farther
						// ones stay idle.
						if (ennemis.get(i).x > joueur.x + 2 && ennemis.get(i).x < joueur.x + 8) {
							ennemis.get(i).actionEnCours = Bonhomme.MARCHE;
							
							// Sauter s'il y a une marche
							if ((tableau[ennemis.get(i).y][ennemis.get(i).x - 1] == 1 || tableau[ennemis.get(i).y][ennemis.get(i).x - 1] == 2)
									&& tableau[ennemis.get(i).y - 1][ennemis.get(i).x - 1] != 1 && tableau[ennemis.get(i).y - 1][ennemis.get(i).x - 1] != 2
									&& tableau[ennemis.get(i).y - 2][ennemis.get(i).x - 1] != 1 && tableau[ennemis.get(i).y - 2][ennemis.get(i).x - 1] != 2) {
								// A jump needs a solid cell (1 or 2) ahead with the two cells
								// above it free. actionT starts at 0.75 rather than 0.
								ennemis.get(i).actionEnCours = Bonhomme.GRIMPE;
								ennemis.get(i).actionT = 0.75;
								ennemis.get(i).y++;
							}
						} else if (ennemis.get(i).x <= joueur.x + 2 && tableau[ennemis.get(i).y - 1][ennemis.get(i).x - 1] != 1 && tableau[ennemis.get(i).y - 1][ennemis.get(i).x - 1] != 2 ) {
							// si le joueur est adjacent et qu'aucun bloc ne bloque,
							// frapper aléatoirement
							double hasard = 100 * Math.random();
							// hasard lies in [0,100). There is about a 3% chance per update to
							// strike. Otherwise, if the player is striking towards this enemy, 75
							// < hasard <= 97 gives about a 22% chance to dodge.
							if (hasard > 97) {
								ennemis.get(i).actionEnCours = Bonhomme.ATTAQUE;
							} else if (joueur.direction == Bonhomme.DROITE && joueur.actionEnCours == Bonhomme.ATTAQUE) {
								// le joueur frappe, l'ennemi peut esquiver
								if (hasard > 75) {
									ennemis.get(i).actionEnCours = Bonhomme.PARE;
								}
							}
						}
					} else if (ennemis.get(i).x < joueur.x) {
						ennemis.get(i).direction = Bonhomme.DROITE;
						if (ennemis.get(i).x < joueur.x - 2 && ennemis.get(i).x > joueur.x - 8) {
							ennemis.get(i).actionEnCours = Bonhomme.MARCHE;
							
							// Sauter s'il y a une marche
							if ((tableau[ennemis.get(i).y][ennemis.get(i).x + 1] == 1 || tableau[ennemis.get(i).y][ennemis.get(i).x + 1] == 2)
									&& tableau[ennemis.get(i).y - 1][ennemis.get(i).x + 1] != 1 && tableau[ennemis.get(i).y - 1][ennemis.get(i).x + 1] != 2
									&& tableau[ennemis.get(i).y - 2][ennemis.get(i).x + 1] != 1 && tableau[ennemis.get(i).y - 2][ennemis.get(i).x + 1] != 2) {
								ennemis.get(i).actionEnCours = Bonhomme.GRIMPE;
								ennemis.get(i).actionT = 0.75;
								ennemis.get(i).y++;
							}
						} else if (ennemis.get(i).x >= joueur.x - 2 && tableau[ennemis.get(i).y - 1][ennemis.get(i).x + 1] != 1 && tableau[ennemis.get(i).y - 1][ennemis.get(i).x + 1] != 2) {
							// si le joueur est adjacent et qu'aucun bloc ne bloque,
							// frapper aléatoirement
							double hasard = 100 * Math.random();
							if (hasard > 97) {
								ennemis.get(i).actionEnCours = Bonhomme.ATTAQUE;
							} else if (joueur.direction == Bonhomme.GAUCHE && joueur.actionEnCours == Bonhomme.ATTAQUE) {
								// le joueur frappe, l'ennemi peut esquiver
								if (hasard > 75) {
									ennemis.get(i).actionEnCours = Bonhomme.PARE;
								}
							}
						}
					}
				}
			}
			// mise à jour de chaque ennemi
			updateBonhommeEnnemi(ennemis.get(i), dt);
		}
	}

	// mise à jour de l'affichage des animations et des mouvements possibles
	private void updateBonhomme(Bonhomme b, double dt) {
		b.spritePrec = b.spriteCourant;
		// There are 24 animation frames per unit of actionT, wrapped to the length of the current
		// action's animation: actionT 0.5 gives frame 12. The impact checks below use frames 6..8
		// and the dodge checks use frames 4..6.
		b.spriteCourant = ((int)(b.actionT * 24)) % Ressources.longueurAnimations[b.actionEnCours];

		// Fait bouger le bonhomme en fonction de sa vitesse, s'il le peut
		b.move(dt);

		if (b.direction == Bonhomme.DROITE) {		// si le bonhomme va vers la droite
			// le bonhomme s'arrête si un bloc l'empêche d'avancer
			if ((tableau[b.y][b.x + 1] == 1 || tableau[b.y][b.x + 1] == 2 || tableau[b.y - 1][b.x + 1] == 1) && b.actionEnCours == Bonhomme.MARCHE) {
				b.actionEnCours = Bonhomme.IMMOBILE;
				b.actionT = 0;
				b.spriteCourant = 0;
			}


			// chute s'il n'y a pas de bloc solide en dessous, sauf pendant un saut
			if ((tableau[b.y + 1][b.x] != 1) && (tableau[b.y + 1][b.x] != 2) && b.actionEnCours != Bonhomme.GRIMPE) {
				b.y++;
				// permettre d'actionner un levier si en face d'un levier
			} else if (b.actionEnCours == Bonhomme.ATTAQUE) {
				int blocArrivee = tableau[b.y][b.x];
				if (blocArrivee == 3) {	// Le joueur actionne un levier
					//Verification ennemi à détruire avant levier
					boolean libre = true;
					for (int i = 0 ; i < ennemis.size() ; i++) {
						// Levers are refused while an enemy stands one or two columns ahead,
						// anywhere from two rows above to one row below.
						if (ennemis.get(i).x == b.x + 1 || ennemis.get(i).x == b.x + 2) {
							if (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1 || ennemis.get(i).y == b.y - 2) {							
								libre = false;
							}
						}
					}
					if (libre) {		// pas d'ennemi devant le levier
						leviers[b.y][b.x].actionner(this);
						tableau[b.y][b.x] = 4;
						b.actionEnCours = Bonhomme.IMMOBILE;
					}
				} else if (blocArrivee == 4) {
					//Verification ennemi à détruire avant levier
					boolean libre = true;
					for (int i = 0 ; i < ennemis.size() ; i++) {
						if (ennemis.get(i).x == b.x + 1 || ennemis.get(i).x == b.x + 2) {
							if (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1 || ennemis.get(i).y == b.y - 2) {							
								libre = false;
							}
						}
					}
					if (libre) {		// pas d'ennemi devant le levier
						leviers[b.y][b.x].actionner(this);
						tableau[b.y][b.x] = 3;
						b.actionEnCours = Bonhomme.IMMOBILE;
					}
				} else if (tableau[b.y - 1][b.x + 1] != 1 && tableau[b.y - 1][b.x + 1] != 2) {
					for (int i = 0 ; i < ennemis.size() ; i++) {
						if (ennemis.get(i).x == b.x + 1 || ennemis.get(i).x == b.x + 2) {
							if (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1 || ennemis.get(i).y == b.y - 2) {
								// le bonhomme frappe un ennemi
								if (b.spriteCourant > 5 && b.spriteCourant < 9 && ennemis.get(i).actionEnCours != Bonhomme.TOUCHE) {		// au moment de l'impact, et si l'ennemi n'est pas déjà touché (on n'égratigne qu'une fois)
									// The hit enemy turns to face the attacker and, if the cell
									// behind it is not solid, is pushed one column away. State 6
									// shields it from further hits while it lasts.
									ennemis.get(i).direction = Bonhomme.GAUCHE;
									ennemis.get(i).vie--;
									if (ennemis.get(i).vie <= 0) {	// mort instantanée de l'ennemi
										// i-- keeps the loop index on the enemy that shifted into
										// this slot.
										ennemis.removeElementAt(i);
										i--;		// ne pas faire sauter le prochain ennemi
									} else {		// le bonhomme touche l'ennemi
										ennemis.get(i).actionEnCours = Bonhomme.TOUCHE;									
										ennemis.get(i).actionT = 0;
										ennemis.get(i).spriteCourant = 0;
										// repousse l'ennemi
										if (ennemis.get(i).direction == Bonhomme.GAUCHE && tableau[ennemis.get(i).y][ennemis.get(i).x + 1] != 1 &&  tableau[ennemis.get(i).y][ennemis.get(i).x + 1] != 2) {
											ennemis.get(i).x++;
										}
									}
								}
							}
						}
					}
				}
				
			} else if (b.actionEnCours == Bonhomme.PARE ) {			// le joueur tente d'éviter les coups de l'ennemi
				for (int i = 0 ; i < ennemis.size() ; i++) {
					if (ennemis.get(i).x == b.x + 1 || ennemis.get(i).x == b.x + 2) {
						if (ennemis.get(i).actionEnCours == Bonhomme.ATTAQUE && ennemis.get(i).direction == Bonhomme.GAUCHE) {
							if (ennemis.get(i).spriteCourant > 3 && ennemis.get(i).spriteCourant < 7) {		// si l'ennemi frappe vers la gauche, on s'arrête

								// A dodge past its frame 2 cancels an enemy strike that is in
								// frames 4..6.
								if (b.spriteCourant > 2) {	// le joueur esquive : l'ennemi cesse de frapper
									ennemis.get(i).actionEnCours = Bonhomme.IMMOBILE;
									ennemis.get(i).actionT = 0;
								}
							}
						}
					}
				}
			}
			
		} else if (b.direction == Bonhomme.GAUCHE) {		// le bonhomme va vers la gauche
			// le bonhomme s'arrête si un bloc l'empêche d'avancer
			if ((tableau[b.y][b.x - 1] == 1 || tableau[b.y][b.x - 1] == 2 || tableau[b.y - 1][b.x - 1] == 1) && b.actionEnCours == Bonhomme.MARCHE) {
				b.actionEnCours = Bonhomme.IMMOBILE;
				b.actionT = 0;
				b.spriteCourant = 0;
			}
			// chute s'il n'y a pas de bloc solide en dessous, sauf pendant un saut
			if ((tableau[b.y + 1][b.x] != 1) && (tableau[b.y + 1][b.x] != 2) && b.actionEnCours != Bonhomme.GRIMPE) {
				b.y++;
				// permettre d'actionner un levier si en face d'un levier
			} else if (b.actionEnCours == Bonhomme.ATTAQUE) {
				int blocArrivee = tableau[b.y][b.x];
				if (blocArrivee == 3) {	// Le joueur actionne un levier
					//Verification ennemi à détruire avant levier
					boolean libre = true;
					for (int i = 0 ; i < ennemis.size() ; i++) {
						if (ennemis.get(i).x == b.x - 1 || ennemis.get(i).x == b.x - 2) {
							if (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1 || ennemis.get(i).y == b.y - 2) {							
								libre = false;
							}
						}
					}
					if (libre) {		// pas d'ennemi devant le levier
						leviers[b.y][b.x].actionner(this);
						tableau[b.y][b.x] = 4;
						b.actionEnCours = Bonhomme.IMMOBILE;
					}					
				} else if (blocArrivee == 4) {
					//Verification ennemi à détruire avant levier
					boolean libre = true;
					for (int i = 0 ; i < ennemis.size() ; i++) {
						if (ennemis.get(i).x == b.x - 1 || ennemis.get(i).x == b.x - 2) {
							if (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1 || ennemis.get(i).y == b.y - 2) {							
								libre = false;
							}
						}
					}
					if (libre) {		// pas d'ennemi devant le levier
						leviers[b.y][b.x].actionner(this);
						tableau[b.y][b.x] = 3;
						b.actionEnCours = Bonhomme.IMMOBILE;
					}
				} else if (tableau[b.y - 1][b.x - 1] != 1 && tableau[b.y - 1][b.x - 1] != 2) {
					for (int i = 0 ; i < ennemis.size() ; i++) {
						if (ennemis.get(i).x == b.x - 1 || ennemis.get(i).x == b.x - 2) {
							if (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1 || ennemis.get(i).y == b.y - 2) {
								// le bonhomme frappe un ennemi
								if (b.spriteCourant > 5 && b.spriteCourant < 9 && ennemis.get(i).actionEnCours != Bonhomme.TOUCHE) {	// au moment de l'impact, et si l'ennemi n'est pas déjà touché (on n'égratigne qu'une fois)
									ennemis.get(i).direction = Bonhomme.DROITE;
									ennemis.get(i).vie--;
									if (ennemis.get(i).vie <= 0) {	// mort instantanée de l'ennemi
										ennemis.removeElementAt(i);
										i--;		// ne pas faire sauter le prochain ennemi
									} else {		// le bonhomme touche l'ennemi
										ennemis.get(i).actionEnCours = Bonhomme.TOUCHE;
										ennemis.get(i).actionT = 0;
										ennemis.get(i).spriteCourant = 0;
										// repousse l'ennemi
										if (ennemis.get(i).direction == Bonhomme.DROITE && tableau[ennemis.get(i).y][ennemis.get(i).x - 1] != 1 &&  tableau[ennemis.get(i).y][ennemis.get(i).x - 1] != 2) {
											ennemis.get(i).x--;
										}
									}

								}
							}
						}
					}
				}
			} else if (b.actionEnCours == Bonhomme.PARE ) {			// le joueur tente d'éviter les coups de l'ennemi
				for (int i = 0 ; i < ennemis.size() ; i++) {
					if (ennemis.get(i).x == b.x - 1 || ennemis.get(i).x == b.x - 2) {
						if (ennemis.get(i).actionEnCours == Bonhomme.ATTAQUE && ennemis.get(i).direction == Bonhomme.DROITE) {
							if (ennemis.get(i).spriteCourant > 3 && ennemis.get(i).spriteCourant < 7) {		// si l'ennemi frappe vers la droite, on s'arrête

								if (b.spriteCourant > 2) {	// le joueur esquive : l'ennemi cesse de frapper
									ennemis.get(i).actionEnCours = Bonhomme.IMMOBILE;
									ennemis.get(i).actionT = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	// déplacements et IA de l'ennemi
	private void updateBonhommeEnnemi(Bonhomme b, double dt) {
		b.spritePrec = b.spriteCourant;
		b.spriteCourant = ((int)(b.actionT * 24)) % Ressources.longueurAnimations[b.actionEnCours];

		// Fait bouger le bonhomme en fonction de sa vitesse, s'il le peut
		b.move(dt);

		if (b.direction == Bonhomme.DROITE) {		// si le bonhomme va vers la droite
			// le bonhomme s'arrête si un bloc l'empêche d'avancer
			boolean stop = false;
			// b itself never matches here, because only column b.x+1 is tested.
			for (int i = 0 ; i < ennemis.size() ; i++) {
				if (ennemis.get(i).x == b.x + 1 && (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1)) {
					stop = true;	// on s'arrête s'il y a un ennemi adjacent
				}
			}
			if ((tableau[b.y][b.x + 1] == 1 || tableau[b.y][b.x + 1] == 2 || tableau[b.y - 1][b.x + 1] == 1 || stop) && b.actionEnCours == Bonhomme.MARCHE) {
				b.actionEnCours = Bonhomme.IMMOBILE;
				b.actionT = 0;
				b.spriteCourant = 0;
			}
			// chute s'il n'y a pas de bloc solide en dessous
			if ((tableau[b.y + 1][b.x] != 1) && (tableau[b.y + 1][b.x] != 2)){
				b.y++;
			} else if (b.actionEnCours == Bonhomme.ATTAQUE) {		// SI BONHOMME ENNEMI ENVOIE UN COUP
				// si le joueur est à côté
				if (joueur.x == b.x + 1 || joueur.x == b.x + 2) {
					if (b.spriteCourant > 5 && b.spriteCourant < 9 && joueur.actionEnCours != Bonhomme.TOUCHE) {		// au moment de l'impact, et si le joueur n'est pas déjà touché
						joueur.vie--;		// le joueur perd des points de vie
						// The return skips the knockback below.
						if (joueur.vie <= 0) {	// s'il est mort, il revient au menu
							fj.menu = true;
							return;
						}
						// The player turns to face the enemy (0 = left, 1 = right) and is pushed
						// one column away unless that cell is solid.
						joueur.direction = Bonhomme.GAUCHE;
						joueur.actionEnCours = Bonhomme.TOUCHE;									
						joueur.actionT = 0;
						joueur.spriteCourant = 0;
						// repousse le joueur
						if (joueur.direction == Bonhomme.GAUCHE && tableau[joueur.y][joueur.x + 1] != 1 &&  tableau[joueur.y][joueur.x + 1] != 2) {
							joueur.x++;
						}
					}
				}
			}  else if (b.actionEnCours == Bonhomme.PARE ) {			// SI BONHOMME ENNEMI TENTE D'EVITER LES COUPS
				if (joueur.x == b.x + 1 || joueur.x == b.x + 2) {
					if (joueur.actionEnCours == Bonhomme.ATTAQUE && joueur.direction == Bonhomme.GAUCHE) {
						if (joueur.spriteCourant > 3 && joueur.spriteCourant < 7) {		// si le joueur frappe vers la gauche, on s'arrête

							if (b.spriteCourant > 2) {	// l'ennemi esquive : le joueur cesse de frapper
								joueur.actionEnCours = Bonhomme.IMMOBILE;
								joueur.actionT = 0;
							}
						}
					}
				}
			}
		} else if (b.direction == Bonhomme.GAUCHE) {		// le bonhomme va vers la gauche
			// le bonhomme s'arrête si un bloc l'empêche d'avancer
			boolean stop = false;
			for (int i = 0 ; i < ennemis.size() ; i++) {
				if (ennemis.get(i).x == b.x - 1 && (ennemis.get(i).y == b.y || ennemis.get(i).y == b.y + 1 || ennemis.get(i).y == b.y - 1)) {
					stop = true;	// on s'arrête s'il y a un ennemi adjacent
				}
			}
			if ((tableau[b.y][b.x - 1] == 1 || tableau[b.y][b.x - 1] == 2 || tableau[b.y - 1][b.x - 1] == 1 || stop) && b.actionEnCours == Bonhomme.MARCHE) {
				b.actionEnCours = Bonhomme.IMMOBILE;
				b.actionT = 0;
				b.spriteCourant = 0;
			}
			// chute s'il n'y a pas de bloc solide en dessous
			if ((tableau[b.y + 1][b.x] != 1) && (tableau[b.y + 1][b.x] != 2)){
				b.y++;
			} else if (b.actionEnCours == Bonhomme.ATTAQUE) {		// SI BONHOMME ENNEMI ENVOIE UN COUP
				// si le joueur est à côté
				if (joueur.x == b.x - 1 || joueur.x == b.x - 2) {
					if (b.spriteCourant > 5 && b.spriteCourant < 9 && joueur.actionEnCours != Bonhomme.TOUCHE) {		// au moment de l'impact, et si le joueur n'est pas déjà touché
						joueur.vie--;		// le joueur perd des points de vie
						if (joueur.vie <= 0) {	// s'il est mort, il revient au menu
							fj.menu = true;
							return;
						}
						joueur.direction = Bonhomme.DROITE;
						joueur.actionEnCours = Bonhomme.TOUCHE;									
						joueur.actionT = 0;
						joueur.spriteCourant = 0;
						// repousse le joueur
						if (joueur.direction == Bonhomme.DROITE && tableau[joueur.y][joueur.x - 1] != 1 &&  tableau[joueur.y][joueur.x - 1] != 2) {
							joueur.x--;
						}
					}
				}
			}  else if (b.actionEnCours == Bonhomme.PARE ) {			// SI BONHOMME ENNEMI TENTE D'EVITER LES COUPS
				if (joueur.x == b.x - 1 || joueur.x == b.x - 2) {
					if (joueur.actionEnCours == Bonhomme.ATTAQUE && joueur.direction == Bonhomme.DROITE) {
						if (joueur.spriteCourant > 3 && joueur.spriteCourant < 7) {		// si le joueur frappe vers la droite, on s'arrête

							if (b.spriteCourant > 2) {	// l'ennemi esquive : le joueur cesse de frapper
								joueur.actionEnCours = Bonhomme.IMMOBILE;
								joueur.actionT = 0;
							}
						}
					}
				}
			}
		}
	}

	// Reconstitue le contenu du fichier niveau pour l'enregistrer
	public String reconstituerFichier() {
		String contenu = new String("");

		// The saved grid is 15x20 and is filled from tableau's rows 1..15 and columns 1..20, inside
		// the border; positions and lever cells lose the same one-cell shift.
		int [][] tabNiveau = new int[15][20];
		// copie du tableau de décor, faite sur un double pour que le tableau affiché reste intact
		int [][] decor = new int[17][];
		for (int i = 0 ; i < 17 ; i++) {
			decor[i] = tableau[i].clone();
		}
		for (int i = 0 ; i < 15 ; i++) {
			for (int j = 0 ; j < 20 ; j++) {
				// Code 6 is the top of an exit door. It and the cell below become 0, and the cell
				// two rows down becomes 8, the form chargerTableau reads. The copy decor is
				// rewritten the same way, so the rows below read its door cells as 0, 0, 8.
				if (decor[i + 1][j + 1] == 6) {
					tabNiveau[i][j] = 0;
					tabNiveau[i + 1][j] = 0;
					decor[i + 2][j + 1] = 0;
					tabNiveau[i + 2][j] = 8;
					decor[i + 3][j + 1] = 8;
				} else {
					tabNiveau[i][j] = decor[i + 1][j + 1];
				}
			}
		}

		// bonhommes ennemis
		for (int i = 0 ; i < ennemis.size() ; i++) {
			// Direction 0 saves as 6 and any other as 7, the codes the loader turns back into
			// enemies.
			if (ennemis.get(i).direction == Bonhomme.GAUCHE) {
				tabNiveau[ennemis.get(i).y - 1][ennemis.get(i).x - 1] = 6;
			} else {
				tabNiveau[ennemis.get(i).y - 1][ennemis.get(i).x - 1] = 7;
			}
		}
		//joueur
		tabNiveau[joueur.y - 1][joueur.x - 1] = 5;

		// blocs affectes par les leviers
		String lignes = new String("");
		// Row-major scan, the same order the loader uses to assign lever lines.
		for (int i = 1 ; i < 16 ; i++) {
			for (int j = 1 ; j < 21 ; j++) {
				if (leviers[i][j] != null) {
					lignes = lignes + "\n" + (leviers[i][j].blocsX[0] - 1) + ":" + (leviers[i][j].blocsY[0] - 1) + ":" + leviers[i][j].blocsType[0];

					for (int k = 1 ; k < leviers[i][j].blocsX.length ; k++) {
						lignes = lignes + " " + (leviers[i][j].blocsX[k] - 1) + ":" + (leviers[i][j].blocsY[k] - 1) + ":" + leviers[i][j].blocsType[k];
					}

				}
			}
		}
		// The output is 15 lines of 20 values, then one line per lever, then niveauSuivant with no
		// trailing newline. With no levers, lignes is just "\n".
		lignes = lignes + "\n";
		String lignesStr = new String("");
		for (int i = 0 ; i < 14 ; i++) {
			// Each pass rebuilds the whole content so far plus the next row.
			lignesStr = contenu + tabNiveau[i][0];
			for (int j = 1 ; j < 20 ; j++) {
				lignesStr = lignesStr + " " + tabNiveau[i][j];
			}
			contenu = lignesStr + "\n";
		}
		lignesStr = contenu + tabNiveau[14][0];
		for (int j = 1 ; j < 20 ; j++) {
			lignesStr = lignesStr + " " + tabNiveau[14][j];	// derniere ligne
		}
		contenu = lignesStr + lignes;
		return (contenu + niveauSuivant);
	}

}
