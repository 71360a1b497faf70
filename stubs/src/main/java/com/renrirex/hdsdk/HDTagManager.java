/*
 * Stand-in for the IHD client SDK, which is the maker's and cannot be had here. Written from
 * what IHDDataProvider calls; it serves an in-memory historian read from a data file.
 */
package com.renrirex.hdsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.renrirex.hdsdk.common.HDQueryTagCondition;
import com.renrirex.hdsdk.common.HDTagClass;
import com.renrirex.hdsdk.domain.alarm.HDAlarmTag;
import com.renrirex.hdsdk.domain.data.HDCommTag;
import com.renrirex.hdsdk.domain.data.HDDataConnection;
import com.renrirex.hdsdk.exception.HDSdkException;

/**
 * Tag queries. A condition matches its value against the tag name (prop id 0), where * stands for
 * any run of characters; a class mask holds the bit (1 << ordinal) of each class it takes.
 */
public class HDTagManager {

	private static final int BAD_REQUEST = 5;

	private final HDDataConnection conn;

	public HDTagManager(HDDataConnection conn) {
		this.conn = conn;
	}

	/** The matching tags of the classes in the mask, in id order. The prop mask is not used. */
	public List<HDCommTag> queryTagsByConds(List<HDQueryTagCondition> conditions, long tagClassMask, long propMask)
			throws HDSdkException {
		List<Pattern> patterns = new ArrayList<Pattern>();
		for (HDQueryTagCondition condition : conditions) {
			if (condition.getTagPropID() != 0) {
				throw new HDSdkException(BAD_REQUEST, "the stand-in matches the name, prop id 0, alone");
			}
			patterns.add(Pattern.compile(Pattern.quote(condition.getQueryValue()).replace("*", "\\E.*\\Q")));
		}
		List<HDCommTag> found = new ArrayList<HDCommTag>();
		tags: for (HDCommTag tag : conn.historian().tags()) {
			if ((tagClassMask & (1L << tag.getTagClass().ordinal())) == 0) {
				continue;
			}
			for (Pattern pattern : patterns) {
				if (!pattern.matcher(tag.getName()).matches()) {
					continue tags;
				}
			}
			found.add(tag);
		}
		return found;
	}

	/** The slice [offset, offset + limit) of what queryTagsByConds finds. */
	public List<HDCommTag> querySpecifyPageTagsByConds(List<HDQueryTagCondition> conditions, int limit, int offset,
			long tagClassMask, long propMask) throws HDSdkException {
		List<HDCommTag> all = queryTagsByConds(conditions, tagClassMask, propMask);
		int from = Math.min(offset, all.size());
		return new ArrayList<HDCommTag>(all.subList(from, Math.max(from, Math.min(offset + limit, all.size()))));
	}

	public int queryTagNumCond(HDTagClass tagClass, List<HDQueryTagCondition> conditions) throws HDSdkException {
		return queryTagsByConds(conditions, 1L << tagClass.ordinal(), 0).size();
	}

	public HDAlarmTag getAlarmTagById(int tagId) throws HDSdkException {
		return conn.historian().alarmTag(tagId);
	}
}
