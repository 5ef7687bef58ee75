/**
 * Stores the board cells a lever controls and toggles them. setBlocs parses space-separated
 * "x:y:type" entries and adds one to each coordinate. Each call to actionner swaps every stored
 * type with the board cell's current value, so two calls restore the board.
 */
public class Levier {
	int blocsX[];
	int blocsY[];
	int blocsType[];
	
	public void setBlocs(String s) {
		String blocs[];
		
		blocs = s.split(" ");
		
		blocsX = new int[blocs.length];
		blocsY = new int[blocs.length];
		blocsType = new int[blocs.length];
		
		for(int i = 0; i < blocs.length; i++) {
			String n[];
			n = blocs[i].split(":");
			// For example, the entry "3:0:2" targets cell [4][1] with type 2.
			blocsX[i] = Integer.parseInt(n[0]) + 1;
			blocsY[i] = Integer.parseInt(n[1]) + 1;
			blocsType[i] = Integer.parseInt(n[2]);
		}
	}
	
	public void actionner(Tableau t) {
		int tmp;
		for (int i = 0; i < blocsX.length; i++) {
			tmp = t.tableau[blocsX[i]][blocsY[i]];
			t.tableau[blocsX[i]][blocsY[i]] = blocsType[i];
			blocsType[i] = tmp;
		}
	}
}
