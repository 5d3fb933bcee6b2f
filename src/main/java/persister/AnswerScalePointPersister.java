/*
 * Loads the points of one answer scale of one test through BasePersister.query and maps each row's
 * id, scale value and answer text into an AnswerScalePoint.
 */
package persister;

import entity.AnswerScalePoint;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class AnswerScalePointPersister extends BasePersister {

	public AnswerScalePointPersister(PersisterFactory pf) {
		super(pf);
	}

	/**
	 * Die Punkte einer Antwortskala, nach Skalenwert aufsteigend.
	 */
	public List<AnswerScalePoint> retrieveScale(long testId, long scaleNo) {
		// The two placeholders bind testId and then scaleNo, in that order. A scale without rows
		// yields an empty list, never null.
		return query("SELECT id, scalevalue, answertext FROM answerscalepoint "
				+ "WHERE testid = ? AND scaleno = ? ORDER BY scalevalue", new RowMapper<AnswerScalePoint>() {
			public AnswerScalePoint map(ResultSet rs) throws SQLException {
				AnswerScalePoint p = new AnswerScalePoint();
				p.dbId = rs.getLong(1);
				p.dbScaleValue = rs.getLong(2);
				p.dbAnswerText = rs.getString(3);
				return p;
			}
		}, testId, scaleNo);
	}
}
