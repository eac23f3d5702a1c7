package br.com.obvavio.data.dao;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.DeckAnki;
import br.com.obvavio.negocio.Questao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.sqlite.SQLiteConfig;

/**
 * Lê, só para leitura, a coleção do Anki (arquivo SQLite) indicada na propriedade caminhoAnki.
 */
public class AnkiDAO {

	private Connection abreColecao() throws SQLException {
		SQLiteConfig config = new SQLiteConfig();
		// Só leitura: um arquivo ausente dá erro em vez de virar uma coleção nova e vazia.
		config.setReadOnly(true);
		// The path is read on every call, so a newly saved caminhoAnki takes effect on the next
		// read.
		return config.createConnection("jdbc:sqlite:"
				+ new QuestionatorFileManager().getPropriedadeString("caminhoAnki"));
	}

	public List<DeckAnki> consultarDecks() throws SQLException {
		List<DeckAnki> decks = new ArrayList<DeckAnki>();
		// Each query opens its own connection and closes it when the block ends.
		try (Connection c = abreColecao()) {
			ResultSet rs = c.createStatement().executeQuery("SELECT id, name FROM decks ORDER BY name");
			while (rs.next()) {
				decks.add(new DeckAnki(rs.getLong("id"), rs.getString("name")));
			}
		}
		return decks;
	}

	/**
	 * Cartões do deck como questões: pergunta e resposta são o primeiro e o segundo campo da nota,
	 * que o Anki separa pelo caractere 0x1f.
	 */
	public List<Questao> consultarCards(Long idDeck) throws SQLException {
		List<Questao> questoes = new ArrayList<Questao>();
		try (Connection c = abreColecao()) {
			PreparedStatement ps = c.prepareStatement("SELECT c.id, n.flds, n.tags FROM cards c "
					+ "JOIN notes n ON n.id = c.nid WHERE c.did = ? ORDER BY c.id");
			ps.setLong(1, idDeck);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String[] campos = rs.getString("flds").split("\u001f", -1);
				Questao questao = new Questao();
				questao.setIdCardAnki(rs.getLong("id"));
				questao.setPergunta(campos[0]);
				questao.setResposta(campos[1]);
				// Only leading and trailing spaces are removed. Tags inside keep their spacing.
				questao.setTags(rs.getString("tags").trim());
				questoes.add(questao);
			}
		}
		return questoes;
	}

}
