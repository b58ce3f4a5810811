package unnamed;

/**
 * One pass of a transform over the state that the implementation holds.
 */
public interface BlockTransform
{
	void processBlock(byte[] input, byte[] output);
}
