/*
 * Parses text of "index:name" lines into a list of index/name pairs and looks entries up in either
 * direction. The path and File overloads open the file and pass its stream to the stream overload,
 * which tokenizes the whole content and stores one ListElt per finished line that carried an
 * index. Lines whose first non-blank token is "--" or "#" are skipped. Lookups scan in insertion
 * order and return the first match.
 */
package configtool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

// Needed to create a linked list

public class SimpleList // Class def.
{

    private boolean DEBUG=false;

    // This is the node object for the linked list
    class ListElt
    {
        public int idx;
        public String name;
        /*initialize defaults*/
        { idx=-1;name=null;}

        /*create an instance with the given element*/
        ListElt(String n, int i) { 
            idx=i;
            name=new String(n); }
    };

    List<ListElt> Nodes;
    /**
     * Parser state: 0 while reading the index before the colon, 1 while collecting the name after
     * it; reset to 0 at each line end.
     */
    int m_state =0;

    SimpleList( )
    {
        Nodes=new LinkedList<ListElt>();

    };

    public boolean addFileData(String fName)
    {
        if(DEBUG) System.out.printf("addFileData fName:%s\n",fName);

        boolean ret=true;

        File f = new File( fName );
        return addFileData( f);        
    };

    public boolean addFileData( File f )
    {

        boolean ret=true;

        if(DEBUG)
        try {
                String sS;
                sS=f.getCanonicalPath();
                System.out.printf("addFileData path:%s\n",sS);

            } catch (Exception e)
            {
                System.out.printf("Can't get File path!",e);
            }

        // A missing file adds nothing and still returns true; false comes only when opening or
        // closing the file throws, since the stream overload's result is not passed on.
        if(f.exists()) try (FileInputStream fs=new FileInputStream(f)) {
                addFileData( fs);
            } catch (Exception e)
            {
                System.out.printf("Can't get data: %s\n",e);
                ret=false;
            }
        return ret;

    }
      
    public boolean addFileData( InputStream fs)
    {

        boolean ret=true;

        // The name starts null, so a first line with an index but no colon makes the ListElt
        // constructor throw, which ends parsing; on later lines such a line stores an empty name.
        String   name=null;
        int idx=-1;
        int line_num=0;

        try {
            if (  fs !=null && fs.available()>0)
            {
                if(DEBUG) System.out.println("addFileData Input stream bytes:->"+fs.available());
                // The content is read to the end of the stream.
                byte[]  file_data=fs.readAllBytes();

                // Delimiters come back as tokens, so each space, tab, CR, LF, quote, semicolon and
                // colon is seen alone; "#abc" stays one token, so only a lone "#" or "--" starts a
                // remark.
                StringTokenizer st = new StringTokenizer( new String( file_data), " \t\n\r\";:", true);

                m_state =0;
                boolean sol=true;
                while ( st.hasMoreTokens())
                {

                    String tok = st.nextToken();
                    if(DEBUG) System.out.println("Get token '"+tok+"';");
                    if( sol && ( tok.compareTo("--")==0 || tok.compareTo("#")==0))
                        {
                            boolean eol=false;
                            while ( st.hasMoreTokens())
                            {
                                tok = st.nextToken();
                                if( tok.compareTo("\n")==0)
                                    { eol=true;break;}
                            }
                           if( !eol) break;
                            if(DEBUG) System.out.println(" -->Skip remark;");
                            if( idx!=-1 )
                            {
                                ListElt   sm = new ListElt( name,idx);
                                // add the node object to the list
                                Nodes.add( sm);
                            }
                            m_state =0;
                            line_num++;

                        }
                    else  if ( tok.compareTo("\n")==0)
                        {
                            // An entry is stored only when its line's newline arrives, so a last
                            // line without a trailing newline adds nothing. The name keeps any CR,
                            // spaces or quotes after the colon, e.g. "3: Relay\r" stores "
                            // Relay\r", trimmed on lookup.
                            if( idx!=-1 )
                            {
                                ListElt   sm = new ListElt( name,idx);
                                // add the node object to the list
                                Nodes.add( sm);
                            }
                            name="";
                            idx=-1;
                            sol=true;
                            m_state =0;
                            line_num++;
                        }
                    else if( m_state ==0 && (  tok.compareTo("\r")==0 || tok.compareTo("\t")==0 || tok.compareTo(" ")==0 ))
                    {
                    // Skip empty characters
                    }
                    else
                {
                        // Not a remark
                        sol=false;                 
                        if(tok.compareTo(":")==0)
                        {
                            // A second colon on the same line discards what was collected, so
                            // "3:a:b" stores the name "b".
                            name="";
                            m_state=1;continue;
                        }
                        if( m_state ==0)
                        {
                            // A token before the colon that isn't a decimal number throws
                            // NumberFormatException: parsing stops, added entries remain and true
                            // is still returned. With several numbers before the colon, the last
                            // one is kept.
                            idx=Integer.parseInt(tok,10);
                            if(DEBUG) System.out.println("-- this is a index ->'"+idx+"';");
                            }
                        else if ( m_state ==1)
                        {
                            name+=tok;
                            if(DEBUG) System.out.println("-- this is a name ->'"+name+"';");
                            }
                        else
                        {
                            System.out.println("Error: line "+line_num+";");
                            ret=false;
                            break;
                        }
                }
                } // while tokens
                if(DEBUG) System.out.println("-- end of while tokens");
            }

        } catch (Exception e)
            {
                System.out.printf("Can't get data !",e);
            }
 
        return ret;
    }
    

    public String getName( int ind) 
    { 
        ListElt   sm;
        List  pn= Nodes;

      for (int j = 0; j< pn.size(); j++)
      {
          sm = ( ListElt)pn.get(j);
          if( sm.idx==ind)
          {
              return sm.name.trim();
          }
      }
      // Unknown indexes come back as their decimal text, e.g. getName(7) gives "7".
      return String.valueOf(ind);
    };
      
    
    public int getIdx( String s) 
    { 
        int j;
        ListElt   sm;
        List  pn= Nodes;

      for (j = 0; j<pn.size(); j++)
      {
          sm=( ListElt)pn.get(j);
          // Matches by substring: "Relay box 2" matches an earlier "Relay box", and an entry with
          // a blank name matches every string.
          if( s.contains(sm.name.trim()))
          {
              if(DEBUG)System.out.println("-- getIdx ->'"+sm.idx+("/n"));
              return sm.idx;
          }

      }
          return 0;
    };      

};
