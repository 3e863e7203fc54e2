/*
 * Request body for the feedback poll: app version, a random id for each submission, six 0/1
 * checkbox answers and free text, filled in by Poll and sent by the server API call.
 */
package by.garvavik.minilocator2;

public class FeedbackTests
{
    public int VersNum;
    public String VersString;
    public String UniqID;
    public int q1;
    public int q2;
    public int q3;
    public int q4;
    public int q5;
    public int q6;
    public String FeedbText;

    public FeedbackTests(int VersNum1, String VersString1, String UniqID1, int q11,int q21, int q31, int q41, int q51, int q61, String FeedbText1) {
        VersNum = VersNum1;
        VersString = VersString1;
        UniqID = UniqID1;

        q1=q11;
        q2=q21;
        q3=q31;
        q4=q41;
        q5=q51;
        q6=q61;

        FeedbText = FeedbText1;
    }
}
