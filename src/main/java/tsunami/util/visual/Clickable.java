package tsunami.util.visual;

// Clickable marker interface

//[purpose]
//This marker interface states that the class has some fixed contents.
//Thru this interface, the host class can communicate with clickable items.

//[contract]
//If any class implements this interface,
//* the class object cannot contain any state.
//* Contents of objects for pain tings will unchange afterwards.
//* Painting areas of two mutually clickable objects will not overlap.
public interface Clickable {}
