// Stand-in for the dialog library's action callback (b_2): run when the dialog's button is
// pressed or when it is dismissed.
package c.b.a.a;

public interface b_2 {
    void a();
}
