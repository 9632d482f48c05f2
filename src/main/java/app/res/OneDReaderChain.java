package app.res;

import java.util.Hashtable;
import java.util.Vector;

public final class OneDReaderChain extends OneDReader
{
	private final Vector readers;

	@Override
	public final DecodeResult decodeRow(int rowNumber, BitArray row, Hashtable hints) throws ReaderException
	{
		boolean flag = false;
		int [] rowRunLengths;
		// Run lengths are computed once and shared by every reader, rather than recomputed for
		// each one.
		rowRunLengths = OneDReader2.runLengths(row);
		int readerCount = readers.size();
		
		for (int i = 0; i < readerCount; i++)
		{
			OneDReader2 oneDReader2 = (OneDReader2)readers.elementAt(i);
			DecodeResult result;
			try
			{
				// Only NotFoundException moves on to the next reader. Any other exception escapes
				// the loop immediately.
				result = oneDReader2.decodeRow(rowNumber, row, rowRunLengths, hints);
			}
			catch (NotFoundException notfound_exception)
			{
				continue;
			}
			
			// charAt(0) throws if an EAN-13 result has empty text.
			if(BarcodeFormat.EAN_13.equals(result.format)&& result.text.charAt(0) == '0'){
				flag = true;
			}
			
			Vector possibleFormats;
            if (hints == null) {
                possibleFormats = null;
            } else {
                possibleFormats = (Vector)hints.get(InteractionMode.POSSIBLE_FORMATS);
            }
            
            boolean flag2 = false;
            if (possibleFormats == null || possibleFormats.contains(BarcodeFormat.UPC_A)){
                flag2 = true;
            }
            
            // An EAN-13 code with a leading zero is reported as UPC-A when UPC-A is allowed.
            if(flag && flag2){
                // Drops the leading zero, for example "0123456789012" becomes "123456789012". The
                // raw bytes are not carried over.
                DecodeResult result2 = new DecodeResult(
                            result.text.substring(1), null, result.resultPoints, BarcodeFormat.UPC_A);
                result = result2;
            }
			return result;
		}

		// Reached when every reader fails, or when the reader list is empty.
		throw ReaderException.getInstance();
	}

	public OneDReaderChain(Hashtable hints)
	{
		Vector possibleFormats;
        if (hints == null) {
            possibleFormats = null;
        } else {
            possibleFormats = (Vector)hints.get(InteractionMode.POSSIBLE_FORMATS);
        }
        readers = new Vector();
        if (possibleFormats != null)
        {
            // UPC-A is only added when EAN-13 is absent, because the EAN-13 result is converted to
            // UPC-A in decodeRow.
            if (possibleFormats.contains(BarcodeFormat.EAN_13))
            {
                readers.addElement(new EanThirteenReader());
            } else
            if (possibleFormats.contains(BarcodeFormat.UPC_A))
            {
                readers.addElement(new UpcAReader());
            }
            if (possibleFormats.contains(BarcodeFormat.EAN_8))
            {
            	readers.addElement(new DigitRunDecoder());
            }
            if (possibleFormats.contains(BarcodeFormat.UPC_E))
            {
                readers.addElement(new UpcEReader());
            }
        }
        // Null hints, or hints naming none of these formats, fall back to the same readers used
        // for EAN_13, EAN_8 and UPC_E.
        if (readers.isEmpty())
        {
            readers.addElement(new EanThirteenReader());
            readers.addElement(new DigitRunDecoder());
            readers.addElement(new UpcEReader());
        }
	}

	@Override
	public final void reset()
	{
		int readerCount = readers.size();
		for (int i = 0; i < readerCount; i++)
		{
			Reader resettable;
			// Every reader in the list must implement Reader, otherwise this cast throws
			// ClassCastException.
			resettable = (Reader)readers.elementAt(i);
			resettable.reset();
		}

	}
}
