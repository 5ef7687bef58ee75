import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Tableau {
	//N: les nombres du fichier: 	vide: 0, mur: 1, bloc: 2 ; levier gauche: 3; levier droit: 4
	//					perso: 5, sortie: 8, enemi gauche: 6, enemi droite: 7
	//Une fois chargee, la sortie occupe trois cases du tableau: 6 au-dessus de 5 au-dessus de 5
	
	public int[][] tableau;
	//Pour chaque case non nulle, on associe le levier a une case tableau
	public Levier[][] leviers;
	public Bonhomme joueur;
	public Vector<Bonhomme> ennemis;
	
	public String niveauSuivant;
	
	//Constructeurs
	public Tableau(String nomFichier) {
		chargerTableau(nomFichier);
	}
	public Tableau() {
		tableau = new int[15][20];
		leviers = new Levier[15][20];
		for (int i=0; i<15; i++) {
			for (int j=0; j<20; j++) {
				tableau[i][j] = 0;
			}
		}
		ennemis = new Vector<Bonhomme>();
		joueur = new Bonhomme(0,0);
		niveauSuivant = new String("fin");
	}
	
	
	//charge un nouveau niveau depuis le fichier dont le nom est entre en parametre
	//parcourt le tableau d'entiers, 
	//	Pour chaque levier cree une instance de levier et l'ajoute a la liste des leviers
	//	S'il y a un personnage ou un ennemi place le et modifie le tableau en consequence
	public void chargerTableau(String nomFichier) {
		BufferedReader br = null;
		String[] ligneData = null;
		
		try {
			br = new BufferedReader(new FileReader(nomFichier));
			//le niveau en cours n'est remplace qu'une fois le fichier ouvert
			tableau = new int[15][20];
			leviers = new Levier[15][20];
			Vector<Levier> listeLeviers = new Vector<Levier>();
			ennemis = new Vector<Bonhomme>();
			joueur = new Bonhomme(0,0);
			int i,j;
			for (i=0; i<15; i++) {
				// Each of the 15 rows must hold at least 20 integers separated by single spaces.
				// Only the first 20 are read.
				ligneData = br.readLine().split(" ");
				for (j=0; j<20; j++) {
					tableau[i][j] = Integer.parseInt(ligneData[j]);
					if (tableau[i][j] != 3 && tableau[i][j] != 4) {
						leviers[i][j] = null;
					}
					else {
						leviers[i][j] = new Levier();
						listeLeviers.add(leviers[i][j]);
					}
					// Player and enemy cells become empty, so the grid keeps only terrain.
					// Positions live in the Bonhomme objects, with x as column j and y as row i.
					if (tableau[i][j] == 5) {
						tableau[i][j] = 0;
						joueur.x = j;
						joueur.y = i;
					}
					else if (tableau[i][j] == 6) {
						tableau[i][j] = 0;
						Bonhomme tmp = new Bonhomme(j,i);
						tmp.direction = 0;
						ennemis.add(tmp);
					}
					else if (tableau[i][j] == 7) {
						tableau[i][j] = 0;
						Bonhomme tmp = new Bonhomme(j,i);
						tmp.direction = 1;
						ennemis.add(tmp);
					}
					else if (tableau[i][j] == 8) {
						// The exit is stored as 6 over 5 over 5, with the bottom 5 on the cell
						// that held the 8. The 8 must be in row 2 or lower, or the writes above it
						// leave the array.
						tableau[i][j] = 5;
						tableau[i-1][j] = 5;
						tableau[i-2][j] = 6;
					}
				}
			}
			// Lever lines follow the 15 grid rows, one per lever, in row-major order of the 3s and
			// 4s. reconstituerFichier writes them in the same order.
			for (i=0; i<listeLeviers.size(); i++) {
				listeLeviers.get(i).setBlocs(br.readLine());
				//setBlocs decale les cases d'une rangee et d'une colonne pour une bordure que cette
				//grille n'a pas
				for (j=0; j<listeLeviers.get(i).blocsX.length; j++) {
					listeLeviers.get(i).blocsX[j]--;
					listeLeviers.get(i).blocsY[j]--;
				}
			}
			// The line after the lever lines names the next level. "fin" means there is none.
			niveauSuivant = br.readLine();
			br.close();
		} catch (IOException e) {
			System.out.println("Fichier introuvable " + nomFichier);
			//le niveau en cours reste, sans niveau suivant a charger
			niveauSuivant = "fin";
		}
	}
	
	//met a jour tous les composants du tableau avec la logique du jeu
	public void update(double dt) {
		//Changement de niveau
		if (tableau[joueur.y][joueur.x] == 5
			&& tableau[joueur.y-1][joueur.x] == 5
			&& niveauSuivant.equals("fin") == false) {
			chargerTableau(niveauSuivant);
		}
		
		//Mise a jour du bonhomme
		updateBonhomme(joueur,dt);

		//Mise a jour des ennemis
		for (int i=0; i<ennemis.size(); i++) {
			if (ennemis.get(i).actionEnCours == 0) {
				//Si l'ennemi est au repos, voir s'il doit se diriger vers le joueur ou non
				ennemis.get(i).actionT = 0;
				if (ennemis.get(i).y == joueur.y) {
					if (ennemis.get(i).x > joueur.x) {
						ennemis.get(i).direction = 0;
						
						//Marcher vers le joueur s'il est loin, sinon attaquer
						if (ennemis.get(i).x > joueur.x + 2) {
							ennemis.get(i).actionEnCours = 1;
						}
						else {
							ennemis.get(i).actionEnCours = 3;
						}
					}
					else if (ennemis.get(i).x < joueur.x) {
						ennemis.get(i).direction = 1;
						//Marcher vers le joueur s'il est loin, sinon attaquer
						if (ennemis.get(i).x < joueur.x - 2) {
							ennemis.get(i).actionEnCours = 1;
						}
						else 
							ennemis.get(i).actionEnCours = 3;
					}
				}
			}
			updateBonhommeEnnemi(ennemis.get(i),dt);
		}
	}
	
	//utilise la logique generale du tableau pour mettre a  jour le bonhomme sous le controle 
	//du joueur
	//animation et mouvement du personnage
	private void updateBonhomme(Bonhomme joueur, double dt) {
		joueur.spritePrec = joueur.spriteCourant;
		// The frame is actionT*24 truncated, wrapped to the animation length. For example, actionT
		// 0.5 with a length of 8 gives 12 % 8 = 4.
		joueur.spriteCourant = ((int)(joueur.actionT * 24.0))%Ressources.longueurAnimations[joueur.actionEnCours];
		joueur.move(dt);
		if (joueur.direction==1) {
			// A wall ahead is checked first, so a character facing a wall does not fall during
			// that update.
			if (tableau[joueur.y][joueur.x+1] == 1) {
				//Si le bonhomme marchait avant de se cogner au mur on l'arrête
				if (joueur.actionEnCours == 1) {
					joueur.actionEnCours = 0;
					joueur.actionT = 0;
					joueur.spriteCourant = 0;
				}
			}
			else if (tableau[joueur.y+1][joueur.x]!=1 &&
					tableau[joueur.y+1][joueur.x]!=2) {
				joueur.y++;
			}
			else {
				if (joueur.actionEnCours == 3) {
					// Facing right, the lever is taken from the next cell. Facing left, it is
					// taken from the character's own cell. Each use flips the lever between 3 and
					// 4.
					if (tableau[joueur.y][joueur.x+1] == 3) {
						leviers[joueur.y][joueur.x+1].actionner(this);
						tableau[joueur.y][joueur.x+1] = 4;
						joueur.actionEnCours = 0;
					}
					else if (tableau[joueur.y][joueur.x+1] == 4) {
						leviers[joueur.y][joueur.x+1].actionner(this);
						tableau[joueur.y][joueur.x+1] = 3;
						joueur.actionEnCours = 0;
					}
				}
			}
		}
		else if (joueur.direction==0) {
			if (tableau[joueur.y][joueur.x-1] == 1) {
				//Si le bonhomme marchait avant de se cogner au mur on l'arrête
				if (joueur.actionEnCours == 1) {
					joueur.actionEnCours = 0;
					joueur.actionT = 0;
					joueur.spriteCourant = 0;
				}
			}
			else if (tableau[joueur.y+1][joueur.x]!=1 &&
					tableau[joueur.y+1][joueur.x]!=2) {
				joueur.y++;
			}
			else {
				if (joueur.actionEnCours == 3) {
					if (tableau[joueur.y][joueur.x] == 3) {
						leviers[joueur.y][joueur.x].actionner(this);
						tableau[joueur.y][joueur.x] = 4;
						joueur.actionEnCours = 0;
					}
					else if (tableau[joueur.y][joueur.x] == 4) {
						leviers[joueur.y][joueur.x].actionner(this);
						tableau[joueur.y][joueur.x] = 3;
						joueur.actionEnCours = 0;
					}
				}
			}
		}
	}
	
	
	//animation et mouvement du personnage
	private void updateBonhommeEnnemi(Bonhomme enemi, double dt) {
		enemi.spritePrec = enemi.spriteCourant;
		enemi.spriteCourant = ((int)(enemi.actionT * 24.0))%Ressources.longueurAnimations[enemi.actionEnCours];
		enemi.move(dt);
		if (enemi.direction == 1) {
			if (tableau[enemi.y][enemi.x+1] == 1) {
				//Si le bonhomme marchait avant de se cogner au mur on l'arrête
				if (enemi.actionEnCours == 1) {
					enemi.actionEnCours = 0;
					enemi.actionT = 0;
					enemi.spriteCourant = 0;
				}
			}
			else if (tableau[enemi.y+1][enemi.x]!=1 &&
					tableau[enemi.y+1][enemi.x]!=2) {
				enemi.y++;
			}
		}
		else if (enemi.direction == 0) {
			if (tableau[enemi.y][enemi.x-1] == 1) {
				//Si le bonhomme marchait avant de se cogner au mur on l'arrête
				if (enemi.actionEnCours == 1) {
					enemi.actionEnCours = 0;
					enemi.actionT = 0;
					enemi.spriteCourant = 0;
				}
			}
			else if (tableau[enemi.y+1][enemi.x]!=1 &&
					tableau[enemi.y+1][enemi.x]!=2) {
				enemi.y++;
			}
		}
	}
	
	//Renvoie une chaine de caracteres contenant un tableau dans leur etat actuel au format voulu
	public String reconstituerFichier() {
		String s = new String("");
		int[][] tableauTmp = new int[15][20];
		//copie de la grille, pour que la sortie du niveau en jeu reste intacte
		int[][] grille = new int[15][];
		for (int j=0; j<15; j++) {
			grille[j] = tableau[j].clone();
		}
		for (int j=0; j<15; j++) {
			for (int k=0; k<20; k++) {
				//C'est le haut de la sortie, elle redevient un 8 a sa base
				if (grille[j][k] == 6) {
					tableauTmp[j][k] = 0;
					tableauTmp[j+1][k] = 0;
					grille[j+1][k] = 0;
					tableauTmp[j+2][k] = 8;
					grille[j+2][k] = 8;
				}
				else
					tableauTmp[j][k] = grille[j][k];
			}
		}
		for (int i=0; i<ennemis.size(); i++) {
			// Enemies and then the player are written over the grid copy, so they take the cell's
			// value.
			tableauTmp[ennemis.get(i).y][ennemis.get(i).x] = (ennemis.get(i).direction==0 ? 6 : 7);
		}
		tableauTmp[joueur.y][joueur.x] = 5;
		String leviersString = new String("");
		for (int j=0; j<15; j++) {
			for (int k=0; k<20; k++) {
				if (leviers[j][k] != null) {
					leviersString += "\n"+leviers[j][k].blocsX[0]+":"+leviers[j][k].blocsY[0]+":"+leviers[j][k].blocsType[0];
					for (int m=1; m<leviers[j][k].blocsX.length; m++) {
						leviersString += " "+leviers[j][k].blocsX[m]+":"+leviers[j][k].blocsY[m]+":"+leviers[j][k].blocsType[m] ;
					}
				}
			}
		}
		leviersString = leviersString + "\n";

		// The last row gets no newline of its own. Each lever line starts with one, and a final
		// one puts niveauSuivant on its own line.
		for (int i=0; i<14; i++) {
			s = s + tableauTmp[i][0];
			for (int j=1; j<20; j++) {
				s = s + " " + tableauTmp[i][j];
			}
			s = s + "\n";
		}
		
		s = s + tableauTmp[14][0];
		for (int j=1; j<20; j++) {
			s = s + " " + tableauTmp[14][j];
		}
		
		s = s + leviersString;
		s = s + niveauSuivant;
		return s;
	}
}
