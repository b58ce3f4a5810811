/*
 * Checks two BlockTransform implementations over a zzbn state whose public long fields are filled
 * from a seeded Random. Each runs on two states that are identical except for bit 37 of every
 * field. Afterwards every field must agree outside that bit, so each output bit depends only on
 * the same bit of the inputs. A few fields are then checked against bitwise formulas of others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.internal.ads.zzbn;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.Function;
import org.junit.Test;

public class BlockTransformTest
{
	private static final int LANE = 37;

	private static zzbn randomState(long seed, long flip) throws IllegalAccessException
	{
		Random random = new Random(seed);
		zzbn state = new zzbn();
		for (Field field : zzbn.class.getFields())
		{
			// The same seed yields the same numbers, so flip is the only difference between the
			// two states.
			field.setLong(state, random.nextLong() ^ flip);
		}
		return state;
	}

	/** Runs the transform on two states that differ in one bit lane only: no other lane may differ after. */
	private static zzbn runWithLanesApart(Function<zzbn, BlockTransform> transform) throws IllegalAccessException
	{
		zzbn state = randomState(42, 0);
		zzbn other = randomState(42, 1L << LANE);
		transform.apply(state).processBlock(new byte[0], new byte[0]);
		transform.apply(other).processBlock(new byte[0], new byte[0]);
		for (Field field : zzbn.class.getFields())
		{
			long diff = field.getLong(state) ^ field.getLong(other);
			assertEquals(field.getName(), 0L, diff & ~(1L << LANE));
		}
		return state;
	}

	@Test
	public void bitslicePermutationKeepsLanesApartAndSplitsTAndAb() throws IllegalAccessException
	{
		zzbn state = runWithLanesApart(s -> new BitslicePermutation(s, new ConstructionMarker()));

		assertEquals(state.T & ~state.ab, state.cb);
		assertEquals(state.ab & ~state.T, state.aL);
		assertEquals(state.D ^ (state.ab | state.T | state.D), state.bj);
	}

	@Test
	public void blockPermutationKeepsLanesApartAndRecombinesJBAndAf() throws IllegalAccessException
	{
		zzbn state = runWithLanesApart(s -> new BlockPermutation(s, new ConstructionMarker()));

		assertEquals(state.aT ^ (state.B | state.J), state.bV);
		assertEquals(state.bV | state.af, state.bA);
		assertEquals(state.af & ~(state.J & ~state.B), state.n);
	}
}
