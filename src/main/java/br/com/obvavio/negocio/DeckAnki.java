package br.com.obvavio.negocio;

/**
 * Um baralho (deck) da coleção do Anki.
 */
public class DeckAnki {

	/**
	 * The deck id in the Anki collection, matched against Materia.idDeckAnki on import.
	 */
	private Long id;

	private String name;

	public DeckAnki(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
