package configtool.utils;

public final class  StringEscapeCharsClass
{
    private static final String[] escapes = { "%", "+", " ", "&", "#", "\\", "<", ">", "{", "}" };
    private static final String[] codes = {"%25", "%2B", "+", "%26", "%23", "%5C", "%3C", "%3E", "%7B", "%7D"};

    public static String EscapeSpecialChars(String sS)
    {
         // '%' is replaced before the entries whose codes contain '%', and '+' before ' ', so
         // those codes aren't escaped again.
         for(int j = 0; j < escapes.length; j++)
          {
            sS=sS.replace(escapes[j], codes[j]);
          }
        return  sS;
    }
    
}
