package lorrarel.karim.Rodney;

/** Shows the app's alert dialogs; GilMain keeps one and calls none of its members. */
public class AlertDialogManager {
}
